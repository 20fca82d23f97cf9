/*
 * Holds a validation reply; errors here is a Boolean flag, not a list.
 */
package br.com.melmera.socarrao.entity.response

import java.io.Serializable

class DataResponseLabiValidation : Serializable{
    var message : String = ""
    var errors : Boolean = false

}
