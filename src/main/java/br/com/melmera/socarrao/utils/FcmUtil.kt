/*
 * Subscribes the device to a Firebase Cloud Messaging topic, or unsubscribes it. Each completion
 * result is logged only at debug level and is not returned to the caller.
 */
package br.com.melmera.socarrao.utils

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging

object FcmUtil {
    fun subscribeGroupFirebase(group: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(group).addOnCompleteListener { task ->
            var msg = "Sucesso ao se inscrever no Grupo"
            if(!task.isSuccessful) {
                msg = "Falha ao se inscrever no Grupo"
            }
            // The tag is the FcmUtil class name, because a lambda inside an object uses the object
            // as this.
            Log.d(javaClass.simpleName, msg)
        }
    }

    fun unSubscribeFromTopic(group: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(group).addOnCompleteListener { task ->
            var msg = "Sucesso ao sair do Grupo"
            if(!task.isSuccessful) {
                msg = "Falha ao sair do Grupo"
            }
            Log.d(javaClass.simpleName, msg)
        }
    }
}
