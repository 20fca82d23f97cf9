/*
 * Holds a user profile as Gson maps it from usuario_ and related JSON keys. Most String and
 * Boolean fields are nullable and default to null, so a missing key stays null. The Int id fields
 * default to 0. The class is Serializable, so a User can be passed through Java serialization.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class User : Serializable {
    @SerializedName("usuario_id")
    var id: Int = 0
    @SerializedName("usuario_login")
    var login: String? = null
    @SerializedName("usuario_nome")
    var name: String? = null
    @SerializedName("usuario_genero")
    var gender: String? = null
    @SerializedName("usuario_dataNascimento")
    var birthday: String? = null
    @SerializedName("usuario_rgIe")
    var rgIe: String? = null
    @SerializedName("usuario_cpfCnpj")
    var cpfCnpj: String? = null
    @SerializedName("usuario_telefone")
    var phone: String? = null
    @SerializedName("usuario_telefone_old")
    var oldPhone: String? = null
    @SerializedName("usuario_celular")
    var cellphone: String? = null
    @SerializedName("usuario_fax")
    var fax: String? = null
    @SerializedName("usuario_email")
    var email: String? = null
    @SerializedName("email_tipo")
    var emailType: String? = null
    @SerializedName("usuario_recebeInformativo")
    var receiveNewsletter: String? = null
    @SerializedName("usuario_whatsapp")
    var whatsapp: String? = null
    @SerializedName("usuario_nextel")
    var nextel: String? = null
    @SerializedName("usuario_observacao")
    var note: String? = null
    @SerializedName("exibir_celular")
    var showCellphone: String? = null
    /**
     * This Int field and the other _id and parent fields below default to 0, so a missing key
     * reads the same as an explicit 0.
     */
    @SerializedName("endereco_id")
    var addressId: Int = 0
    @SerializedName("grupo_id")
    var groupId: Int = 0
    @SerializedName("regiao_id")
    var regionId: Int = 0
    @SerializedName("visitante_id")
    var visitorId: Int = 0
    @SerializedName("afiliado_id")
    var affiliateId: Int = 0
    @SerializedName("usuario_pai")
    var parentId: Int = 0
    @SerializedName("usuario_status")
    var status: String? = null
    /**
     * Boolean? gives three states: true, false, or null when the key is missing.
     */
    @SerializedName("usuario_todasRevendas")
    var allResales: Boolean? = null
    @SerializedName("data_atualizacao")
    var updatedAt: String? = null
    @SerializedName("data_cadastro")
    var createAt: String? = null
    @SerializedName("data_gerado")
    var generatedAt: String? = null
    @SerializedName("usuario_tel0800")
    var phone0800: String? = null
    @SerializedName("acessorios_particular")
    var particularAccessories: String? = null
    @SerializedName("criado_pelo_afiliado")
    var createdByAffiliate: Boolean? = null
    @SerializedName("ligue_gratis")
    var callFree: Boolean? = null
    @SerializedName("ligacao_gratuita_telefone")
    var freeCall: String? = null
    @SerializedName("hora_fim_sms")
    var hourEndSms: String? = null
    @SerializedName("hora_inicio_sms")
    var hourStartSms: String? = null
    /**
     * Unlike the other Boolean? fields, sms starts as false, so a missing key reads as false
     * rather than null.
     */
    @SerializedName("sms")
    var sms: Boolean? = false

    /**
     * The value is copied from sms once, when the object is built, which gives false. It does not
     * follow later changes that Gson or callers make to sms. With no SerializedName, Gson reads it
     * only from an isCompleteProfile key.
     */
    var isCompleteProfile: Boolean? = sms
}
