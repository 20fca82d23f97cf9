/*
 * Wraps a nullable T payload and a success flag; unlike the others, it is not Serializable.
 */
package br.com.melmera.socarrao.entity.response

class DataResponseMigration<T> {
    var success: Boolean? = null
    var data: T? = null
}
