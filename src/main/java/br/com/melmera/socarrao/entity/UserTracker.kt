package br.com.melmera.socarrao.entity

import java.io.Serializable

/**
 * Holds a device's location and identifiers, with the OS fixed to ANDROID.
 */
class UserTracker : Serializable {

    var userId:String = ""
    var latitude:String = ""
    var longitude:String = ""
    var deviceId:String = ""
    val deviceOs:String = "ANDROID"
    var firebaseToken:String =""

}
