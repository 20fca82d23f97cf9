/*
 * Converts this Gson-mapped user profile into the two migration request shapes: an update payload
 * and a create payload. toUserDataUpdate takes name, birthday, document and phones from this
 * object, but takes zipcode, district, street, complement and number from the user stored by
 * LocalUserDao. It still takes city from this object's userAddress and region from user.
 * toUserMigrationCreateUser takes everything from this object. Both build one
 * UserMigrationAddress, and they add one phone entry for each whatsapp, phone and cellphone value
 * that passes their checks, tagged with a TypeOfNumbers value.
 */
package br.com.melmera.socarrao.entity

import android.content.Context
import android.util.Base64

import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.utils.onlyNumbers

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserData : Serializable {

    @SerializedName("access_token")
    var token: String? = null

    @SerializedName("usuario_id")
    var userId: Int? = 0

    /**
     * In toUserMigrationCreateUser, any non-null value, including false, turns emailSocial on.
     */
    @SerializedName("is_email_valid")
    var isEmailSocial: Boolean? = null

    /**
     * UserDataMigration.toUserDataOld sets this to the id from the migration response.
     */
    var useriIdNew: Int? = null

    @SerializedName("dados_usuario")
    var user: User? = User()

    @SerializedName("endereco_usuario")
    var userAddress: UserAddress? = UserAddress()

    /**
     * Defaults to empty, so the create payload gets this value unless it was set to null.
     */
    var password: String? = ""

    /**
     * Needs the Context only to read the stored user through LocalUserDao.
     */
    fun toUserDataUpdate(context: Context): UserMigration {

        var userDataUpdate = UserMigration()

        userDataUpdate.fullName = user?.name

        userDataUpdate.birthday = user?.birthday

        // Document is set only when cpfCnpj is non-null. It is stored as the onlyNumbers result.
        user?.cpfCnpj?.let {
            userDataUpdate.document = it.onlyNumbers()
        }

        val address = UserMigrationAddress()

        // The address details come from the locally stored user
        val usr = LocalUserDao.getUser(context)

        // If there is no stored user or it has no address, these five fields stay at their
        // defaults, but city and region are still filled below.
        usr?.userAddress?.let { address1 ->
            address1.addressZipcode?.let {
                address.cep = it.onlyNumbers()
            }
        }

        usr?.userAddress?.let { address1 ->
            address1.addressDistrict?.let {
                address.district = it
            }
        }

        usr?.userAddress?.let { address1 ->
            address1.addressDescription?.let {
                address.street = it
            }
        }

        usr?.userAddress?.let { address1 ->
            address1.addressComplement?.let {
                address.complement = it
            }
        }

        usr?.userAddress?.let { address1 ->
            address1.addressNumber?.let {
                // Number is set only when onlyNumbers yields something. Otherwise it keeps its
                // default.
                if (it.onlyNumbers().isNotEmpty()) {
                    address.number = it.onlyNumbers().toInt()
                }

            }
        }

        usr?.userAddress?.let { address1 ->
            address1.addressComplement?.let {
                address.complement = it
            }
        }

        // City comes from this object, not from the stored user.
        userAddress?.cityId?.let { cityy ->
            address.cityId = cityy
        }

        user?.regionId?.let {
            address.regionId = it
        }

        // The update always carries exactly one address, even if every field in it is unset.
        userDataUpdate.address = ArrayList()
        userDataUpdate.address?.add(address)

        // Creates a fresh list so that the phone adds below have a target.
        userDataUpdate.phone = ArrayList()

        user?.whatsapp?.let {
            // Skips values that are empty or have no digits. Entries are added in the order
            // whatsapp, phone, cellphone.
            if (it.isNotEmpty() && it.onlyNumbers().isNotEmpty()) {
                // Util splits the string into area code and number, and each part is converted to
                // Int. A null part gives a null field.
                val phone = UserMigrationPhone(Util.phoneOnlyDDD(user!!.whatsapp)?.toInt(), Util.phoneOnlyNumber(user!!.whatsapp)?.toInt(), TypeOfNumbers.WHATS.value)
                userDataUpdate.phone?.add(
                    phone
                )
            }
        }

        user?.phone?.let {
            if (it.isNotEmpty() && it.onlyNumbers().isNotEmpty()) {
                val phone = UserMigrationPhone(Util.phoneOnlyDDD(user!!.phone)?.toInt(), Util.phoneOnlyNumber(user!!.phone)?.toInt(), TypeOfNumbers.PHONE.value)
                userDataUpdate.phone?.add(
                    phone
                )
            }
        }

        user?.cellphone?.let {
            if (it.isNotEmpty() && it.onlyNumbers().isNotEmpty()) {
                val phone = UserMigrationPhone(Util.phoneOnlyDDD(user!!.cellphone)?.toInt(), Util.phoneOnlyNumber(user!!.cellphone)?.toInt(), TypeOfNumbers.CEL.value)
                userDataUpdate.phone?.add(
                    phone
                )
            }
        }

        return userDataUpdate
    }

    /**
     * Builds the create payload using only this object's own fields.
     */
    fun toUserMigrationCreateUser() : UserCreateMigration {
        val userCreateMigration = UserCreateMigration()

        userCreateMigration.fullName = user?.name

        // Uses the profile id, falling back to userId when user or its id is null.
        userCreateMigration.idOld = user?.id ?: userId

        // Username is the email's bytes in Base64 with the DEFAULT flag, which wraps lines and
        // ends with a newline.
        userCreateMigration.username = user?.email?.toByteArray()?.let { Base64.encodeToString(it, Base64.DEFAULT) }

        userCreateMigration.email = user?.email

        userCreateMigration.document = user?.cpfCnpj?.onlyNumbers()

        if (isEmailSocial != null) {
            userCreateMigration.emailSocial = true
        }

        password?.let {
            userCreateMigration.password = it
        }

        user?.whatsapp?.let {
            // Unlike the update path, only emptiness is checked here, not whether the value has
            // any digits.
            if (it.isNotEmpty()) {
                val phone = UserMigrationPhone(Util.phoneOnlyDDD(user!!.whatsapp)?.toInt(), Util.phoneOnlyNumber(user!!.whatsapp)?.toInt(), TypeOfNumbers.WHATS.value)
                userCreateMigration.phone?.add(
                    phone
                )
            }
        }

        user?.phone?.let {
            if (it.isNotEmpty()) {
                val phone = UserMigrationPhone(Util.phoneOnlyDDD(user!!.phone)?.toInt(), Util.phoneOnlyNumber(user!!.phone)?.toInt(), TypeOfNumbers.PHONE.value)
                userCreateMigration.phone?.add(
                    phone
                )
            }
        }

        user?.cellphone?.let {
            if (it.isNotEmpty()) {
                val phone = UserMigrationPhone(Util.phoneOnlyDDD(user!!.cellphone)?.toInt(), Util.phoneOnlyNumber(user!!.cellphone)?.toInt(), TypeOfNumbers.CEL.value)
                userCreateMigration.phone?.add(
                    phone
                )
            }
        }

        // The address is filled from this object's userAddress, not from the stored user.
        val address = UserMigrationAddress()

        userAddress?.let { address1 ->
            address1.addressZipcode?.let {
                address.cep = it.onlyNumbers()
            }
        }

        userAddress?.let { address1 ->
            address1.addressDistrict?.let {
                address.district = it
            }
        }

        userAddress?.let { address1 ->
            address1.addressDescription?.let {
                address.street = it
            }
        }

        userAddress?.let { address1 ->
            address1.addressComplement?.let {
                address.complement = it
            }
        }

        userAddress?.let { address1 ->
            address1.addressNumber?.let {
                if (it.onlyNumbers().isNotEmpty()) {
                    address.number = it.onlyNumbers().toInt()
                }
            }
        }

        userAddress?.let { address1 ->
            address1.addressNumber?.let {
                if (it.onlyNumbers().isNotEmpty()) {
                    address.number = it.onlyNumbers().toInt()
                }
            }
        }

        userAddress?.let { address1 ->
            address1.addressComplement?.let {
                address.complement = it
            }
        }

        userAddress?.cityId?.let { cityy ->
            address.cityId = cityy
        }

        user?.regionId?.let {
            address.regionId = it
        }

        userCreateMigration.address?.add(address)

        return userCreateMigration
    }
}
