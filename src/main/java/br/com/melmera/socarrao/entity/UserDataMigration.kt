/*
 * Maps the migration login response back into the older UserData shape. toUserDataOld picks which
 * id becomes userId, copies profile fields with format changes, and flattens the phone and address
 * lists into single fields.
 */
package br.com.melmera.socarrao.entity

import br.com.melmera.socarrao.utils.Util

import com.google.gson.annotations.SerializedName

class UserDataMigration {

    @SerializedName("access_token")
    var token: String? = null

    @SerializedName("user")
    var user: UserMigration? = null

    fun toUserDataOld() : UserData {

        val userOld = UserData()

        // When idOld is present and non-zero it becomes userId. For example, idOld 0 with id 57
        // gives userId 57. Both branches keep the new id in user.id and useriIdNew.
        if (user?.idOld != null && user?.idOld != 0) {
            userOld.userId = user?.idOld

            userOld.user?.id = user!!.id!!
            userOld.useriIdNew = user!!.id!!
        } else {
            userOld.userId = user?.id

            userOld.user?.id = user!!.id!!
            userOld.useriIdNew = user!!.id!!
        }

        // Prefers the top-level token, falling back to the one inside user.
        userOld.token = token ?: user!!.token

        userOld.user?.name = user?.fullName

        userOld.user?.isCompleteProfile = user?.isVerifiedProfile

        // Converts the birthday from the yyyy-MM-dd pattern to the dd/MM/yyyy pattern.
        userOld.user?.birthday = Util.formatDataStringToString(user?.birthday, "yyyy-MM-dd", "dd/MM/yyyy")

        // Left-pads the document to 11 characters. For example, "1234567890" becomes
        // "01234567890". Longer strings are unchanged.
        userOld.user?.cpfCnpj = user?.document?.padStart(11, '0')

        userOld.user?.email = user?.email?.firstOrNull()?.email

        user?.phone?.let { listOfPhone ->
            listOfPhone.forEach { phone ->
                if (phone.type == TypeOfNumbers.CEL.value) {
                    // Produces "(11) 987654321" from ddd 11 and number 987654321. A later phone of
                    // the same type overwrites an earlier one.
                    userOld.user?.cellphone = "(${phone.ddd})" + " " + phone.number
                }
                if (phone.type == TypeOfNumbers.WHATS.value) {
                    userOld.user?.whatsapp = "(${phone.ddd})" + " " + phone.number
                }
                if (phone.type == TypeOfNumbers.PHONE.value) {
                    userOld.user?.phone = "(${phone.ddd})" + " " + phone.number
                }
            }
        }

        // Each address overwrites the previous one, so the last entry wins. Zipcode is replaced
        // only when its cep is non-null.
        user?.address?.let { listOfAddress ->
            listOfAddress.forEach { address ->
                address.cep?.let {cep ->
                    userOld.userAddress?.addressZipcode = cep
                }
                userOld.userAddress?.addressDistrict = address.district
                userOld.userAddress?.addressComplement = address.complement
                userOld.userAddress?.addressNumber = address.number.toString()
                userOld.userAddress?.addressDescription = address.street
                userOld.userAddress?.cityId = address.cityId
                userOld.user?.regionId = address.regionId!!
            }
        }

       return userOld
    }

}
