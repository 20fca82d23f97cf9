/*
 * Generic envelope: data may be null, and success stays false unless set.
 */
package br.com.melmera.socarrao.entity.response

import java.io.Serializable

class DataResponseGeneric<T> : Serializable {
    var data: T? = null
    var success: Boolean = false
}
