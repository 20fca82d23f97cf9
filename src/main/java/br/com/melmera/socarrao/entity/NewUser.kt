/*
 * Holds a new user's registration data and converts it into two other shapes. toUserData builds a
 * UserData that wraps a User carrying the id, name, email, phone and region. toUserMigration
 * builds a UserCreateMigration whose username is the email encoded in Base64.
 */
package br.com.melmera.socarrao.entity

import android.util.Base64

import br.com.melmera.socarrao.utils.Util

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model: [NewUser]
 */
class NewUser : Serializable {

    @SerializedName("usuario_id")
    var id: Int = 0

    @SerializedName("is_email_valid")
    var isEmailSocial: Boolean? = null

    @SerializedName("regiao_id")
    var regionId: Int = 0

    @SerializedName("usuario_nome")
    var name: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("usuario_telefone")
    var phone: String = ""

    /**
     * password and the social ids have no SerializedName, so Gson uses their Kotlin names.
     */
    var password: String = ""

    var facebookId: String = ""

    var facebookToken: String = ""

    var googleId: String = ""

    fun toUserData(): UserData = UserData().apply {
        val user = User()
        user.id = id
        user.name = name
        user.email = email
        user.phone = phone
        user.regionId = regionId

        // userId is a field of the outer UserData and gets the same id as the nested User.
        userId = id
        this.user = user
    }

    fun toUserMigration() : UserCreateMigration {

        // MARK: - Local Var
        val user = UserCreateMigration()

        // MARK: - User
        user.fullName = name
        // Base64.DEFAULT adds line breaks, so the encoded username ends with a newline.
        user.username = Base64.encodeToString(email.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        user.password = password
        user.email = email
        // Any non-null isEmailSocial sets emailSocial to true, even when its value is false.
        isEmailSocial?.let {
            user.emailSocial = true
        }

        // MARK: - User Phone (last step)
        val listUserPhone = arrayListOf<UserMigrationPhone>()
        // An empty phone leaves user.phone unset. Otherwise a single CEL entry is built from the
        // DDD part and the number part, each converted with toInt.
        if (phone.isNotEmpty()) {

            listUserPhone.add(
                UserMigrationPhone(
                    Util.phoneOnlyDDD(phone)?.toInt(),
                    Util.phoneOnlyNumber(phone)?.toInt(),
                    TypeOfNumbers.CEL.value
                )
            )

            user.phone = listUserPhone
        }

        return user
    }

}
