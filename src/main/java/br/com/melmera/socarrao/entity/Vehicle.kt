/*
 * Holds one vehicle listing as read by Gson from the JSON keys named in its SerializedName
 * annotations, and is Serializable as a whole. Gson builds it through the no-argument constructor,
 * so any key missing from the JSON leaves that field at its zero, empty or null default. The
 * nested enums tie numeric listing codes to names, while the entity itself keeps those codes as
 * plain Ints. Two computed values choose between fields: the displayed price, which depends on the
 * black-friday offer, and the WhatsApp number, which depends on the seller kind.
 */
package br.com.melmera.socarrao.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Suppress("UNREACHABLE_CODE")
class Vehicle : Serializable {

    /**
     * Each constant's value is the numeric payment-kind code; typePriceId stores such a code as an
     * Int, not as this enum.
     */
    enum class TypePrice(val value: Int) {
        avista(1),
        parcelado(2),
        consorcio(3)
    }

    /**
     * whatsAppNumber checks vehiclePrivate against isParticular.value, so 1 selects the
     * private-seller branch.
     */
    enum class VehiclePrivate(val value: Int) {
        isRevendedora(0),
        isParticular(1)
    }

    enum class Category(val value: Int) {
        carro(1),
        motos(2),
        nautica(3),
        caminhoes(4),
        outros(5);

        companion object {
            /**
             * Scans the constants for a matching value, so fromInt(3) gives nautica; a code with
             * no match, such as 0 or 6, makes first throw NoSuchElementException.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    // Vehicle
    @SerializedName("veiculo_id")
    var vehicleId: Int = 0
    @SerializedName("marca_id")
    var brandId: Int = 0
    @SerializedName("modelo_id")
    var modelId: Int = 0
    @SerializedName("revenda_id")
    var resellerId: Int = 0
    @SerializedName("categoria_id")
    var categoryId: Int = 0
    @SerializedName("cidade_id")
    var cityId: Int = 0
    @SerializedName("regiao_id")
    var regionId: Int = 0
    @SerializedName("tipo_id")
    var typeId: Int = 0
    @SerializedName("cor_id")
    var colorId: Int = 0
    @SerializedName("combustivel_id")
    var fuelId: Int = 0
    @SerializedName("campanha")
    var campaign: Int = 0
    @SerializedName("tipoPreco_id")
    var typePriceId: Int = 0
    @SerializedName("veiculo_portas_id")
    var doorsId: Int = 0
    @SerializedName("veiculo_cambio_id")
    var gearId: Int = 0
    @SerializedName("veiculo_banco_id")
    var seatId: Int = 0

    @SerializedName("veiculo_categoria")
    var vehicleCategory: String? = ""
    @SerializedName("veiculo_modelo")
    var vehicleModel: String? = ""
    @SerializedName("veiculo_marca")
    var vehicleBrand: String? = ""
    @SerializedName("veiculo_cidade")
    var vehicleCity: String? = ""
    @SerializedName("veiculo_revenda")
    var vehicleReseller: String? = ""
    @SerializedName("veiculo_cor")
    var vehicleColor: String? = ""
    @SerializedName("veiculo_portas")
    var doors: String? = ""
    @SerializedName("veiculo_cambio")
    var gear: String? = ""
    @SerializedName("veiculo_banco")
    var seat: String? = ""
    @SerializedName("veiculo_combustivel")
    var vehicleFuel: String? = ""

    @SerializedName("veiculo_valor")
    var vehiclePrice: Double = 0.0
    @SerializedName("financiamento_entrada")
    var vehiclePriceInput: String? = ""
    @SerializedName("veiculo_anoF")
    var vehicleYearFabrication: Int = 0
    @SerializedName("veiculo_anoM")
    var vehicleYearModel: Int = 0
    @SerializedName("veiculo_km")
    var vehicleKm: Int = 0
    @SerializedName("veiculo_mostra_km")
    var vehicleKmVisible: Int = 0
    @SerializedName("veiculo_particular")
    var vehiclePrivate: Int = 0
    @SerializedName("veiculo_dtCadastro")
    var createdAt: String? = ""

    @SerializedName("veiculo_foto")
    var vehiclePhotoList: List<String>? = ArrayList() // Array
    @SerializedName("veiculo_foto_url")
    var vehiclePhotoUrl: String? = ""
        get() {
            // Rewrites the old photo host to the current one and keeps the result
            field = field?.replace("https://www.classifieds.example/revenda/", "https://photos.classifieds.example/")
            // The rewritten value is stored back into field, so the first read changes the stored
            // URL and later reads return it unchanged. A null URL stays null.
            return field
        }
    @SerializedName("veiculo_valorEntrada")
    var vehicleEntryPrice: Double? = 0.0
    @SerializedName("veiculo_miniLogoMarca_url")
    var vehicleImageLogoUrl: String? = ""
    @SerializedName("veiculo_miniLogoMarca")
    var vehicleImageLogo: String? = ""
    @SerializedName("veiculo_placa")
    var vehiclePlate: String? = ""
    @SerializedName("veiculo_status")
    var vehicleStatus: Int = 0
    @SerializedName("veiculo_telefone")
    var vehiclePhoneList: List<String>? = ArrayList() // Array
    @SerializedName("veiculo_observacao")
    var vehicleNote: String? = ""
    @SerializedName("veiculo_acessorio")
    var vehicleAccessoryList: List<String> = ArrayList() // Array
    @SerializedName("_anuncio_")
    var advertisement: Advertisement? = null

    @SerializedName("acessorios_nomes")
    var accessoriesNames: String? = ""
    @SerializedName("acessorios_ids_arr")
    var vehicleAccessoryIdList: List<Int> = ArrayList() // Array
    @SerializedName("acessorios_nomes_arr")
    var vehicleAccessoryNameList: List<String> = ArrayList() // Array
    @SerializedName("usuario_nome")
    var userName: String? = ""
    @SerializedName("usuario_email")
    var userEmail: String? = ""
    @SerializedName("usuario_telefone")
    var userPhone: String? = ""
    @SerializedName("usuario_celular")
    var userCellphone: String? = ""
    @SerializedName("usuario_whatsapp")
    var userWhatsapp: String? = ""
    @SerializedName("usuario_whatsapp_arr")
    var userWhatsappList: List<String>? = ArrayList() // Array

    @SerializedName("blackfriday")
    var blackfriday: Int = 0
    @SerializedName("blackfriday_valor")
    var blackfridayPrice: Double = 0.0
    @SerializedName("veiculo_patrocinioResultado")
    var sponsorshipResult: Int = 0
    @SerializedName("bf_destaque")
    var spotlightBf : Int = 0
    @SerializedName("hs_destaque")
    var spotlightHs : Int = 0
    @SerializedName("veiculo_parcela")
    var installmentPayment: Int = 0
    @SerializedName("veiculo_valorParcela")
    var installmentPaymentPrice: Double = 0.0
    /**
     * With no SerializedName, Gson matches this field by its own name, and the default URL stays
     * when the JSON lacks that key.
     */
    var urlImageBlack = "https://assets.classifieds.example/images/blackofertas/blackofertas-stamp-1605874471138.png"

    /**
     * Kotlin's Transient marks the JVM field transient, so Java serialization and Gson both skip
     * it, and any object read back starts at false.
     */
    @Transient
    var isFavorite: Boolean = false

    @SerializedName("hotsite_pasta")
    var hotsiteFolder: String = ""

    @SerializedName("estatisticas")
    var statisticList: List<Statistic> = ArrayList()// Array

    @SerializedName("revendaInfo")
    var resellerInfo : ResellerInfo? = null
    @SerializedName("tem_blackfriday")
    var hasBlackfriday : Int = 0


    /**
     * Uses blackfridayPrice only when blackfriday is 1 and that price is above zero. For example,
     * vehiclePrice 50000 with blackfriday 1 and blackfridayPrice 47000 gives 47000, and with
     * blackfridayPrice 0 it gives 50000; hasBlackfriday plays no part.
     */
    fun vehiclePriceToShow(): Double {
        var price = this.vehiclePrice

        if (blackfriday == 1 && blackfridayPrice > 0) {
            price = this.blackfridayPrice
        }

        return price
    }

    /**
     * A vehiclePrivate of 1 returns userCellphone. Any other value, including 0 for resellers,
     * returns userWhatsapp, and either result can be null or empty.
     */
    val whatsAppNumber: String? get() {
        return if (vehiclePrivate == VehiclePrivate.isParticular.value) this.userCellphone else this.userWhatsapp
    }
}
