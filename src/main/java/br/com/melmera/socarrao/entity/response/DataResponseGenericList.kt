/*
 * Wraps a data list with a success flag; Gson needs a TypeToken to resolve T.
 */
package br.com.melmera.socarrao.entity.response

import java.io.Serializable

class DataResponseGenericList<T> : Serializable {
    var data: List<T>? = null
    var success: Boolean = false
}
