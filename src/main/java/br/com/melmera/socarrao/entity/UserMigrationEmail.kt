/*
 * Wraps one email string so that UserMigration can hold a list of them.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserMigrationEmail : Serializable {

    @SerializedName("email")
    var email: String? = null
}
