/*
 * Holds a photo that comes either from a local file or from a remote url.
 */
package br.com.melmera.socarrao.entity

import java.io.File
import java.io.Serializable

class Photo : Serializable {

    var file: File? = null
    var url: String = ""
    var name: String = ""

    fun getFullUrlPhoto(): String {
        // A set file takes priority, so url is ignored.
        if (file != null) {
            return "file://" + file!!.absolutePath
        }

        return url
    }
}
