// Stand-in for the app's REST backend (which can't be had here): the in-memory store, loaded
// from the seed file backend/seed.json and changed by the requests (and by tests, directly).
package backend

import com.google.gson.Gson
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

// ---------------------------------------------------------------- catalogue (seed)

class CategoryRec(var id: Int = 0, var name: String = "")
class BrandRec(var id: Int = 0, var name: String = "", var categories: List<Int> = listOf(1), var logo: String = "")
class ModelRec(var id: Int = 0, var brandId: Int = 0, var categoryId: Int = 1, var name: String = "",
               var bodyStyle: Int = 0, var photo: String = "")
class VersionRec(var id: Int = 0, var modelId: Int = 0, var name: String = "", var referencePrice: Double = 0.0)

/** Colours, fuels, doors, gears and seats. */
class OptionRec(var id: Int = 0, var name: String = "", var acronym: String = "", var mostUsed: Boolean = false)
class AccessoryRec(var id: Int = 0, var name: String = "", var mostUsed: Boolean = false, var categories: List<Int> = listOf(1))

/** The "complete" accessory: one id standing for a group of accessories. */
class CompleteAccessoryRec(var id: Int = 19, var accessories: List<Int> = emptyList())
class RegionRec(var id: Int = 0, var name: String = "", var description: String = "", var url: String = "",
                var uf: String = "", var ddd: Int = 0, var defaultCityId: Int = 0)
class CityRec(var id: Int = 0, var regionId: Int = 0, var stateId: Int = 0, var name: String = "", var uf: String = "",
              var lat: Double = 0.0, var lon: Double = 0.0)

/** A plan; [price] is text with a dot ("59.90"), "0.00" for the free resale plan. */
class PlanRec(var id: Int = 0, var version: Int = 1, var title: String = "", var price: String = "0.00",
              var days: Int = 30, var description: String = "", var popular: Boolean = false,
              var searchStars: Int = 0, var spotlightDays: Int = 0, var untilSold: Boolean = false,
              var features: List<String> = emptyList()) {
    val priceValue: Double get() = price.replace(',', '.').toDoubleOrNull() ?: 0.0
}

/** [type] is "PERCENT" or "VALUE". */
class CouponRec(var code: String = "", var type: String = "PERCENT", var description: String = "",
                var discount: Double = 0.0, var active: Boolean = true)
/** [campaign]: the reseller takes part in the campaign that brings the car to the buyer (leads from details). */
class ResellerRec(var id: Int = 0, var name: String = "", var logo: String = "", var address: String = "",
                  var district: String = "", var cityId: Int = 0, var phone: String = "", var whatsapp: String = "",
                  var hours: String = "", var email: String = "", var chat: Boolean = false,
                  var campaign: Boolean = false)
class BannerRec(var id: Int = 0, var startDate: String = "", var endDate: String = "", var href: String = "",
                var mobile: String = "", var sd: String = "", var fullhd: String = "")

/** [userId] 0: sent to everybody. */
class NotificationRec(var id: Int = 0, var title: String = "", var message: String = "", var imageUrl: String = "",
                      var queryString: String = "", var pushType: String = "", var dateSent: String = "",
                      var urlOpen: String = "", var advertisementId: Int = 0, var resellerId: Int = 0, var userId: Int = 0)
class MagazineItemRec(var title: String = "", var description: String = "", var link: String = "",
                      var image: String = "", var pubDate: String = "")

/** Monthly rates (% a.m.) by number of months, as text keys ("12", "24", ...). */
class FinancingRec(var bank: String = "", var minEntryPercent: Double = 20.0, var rates: Map<String, Double> = emptyMap(),
                   var motorcycleMaxMonths: Int = 48)

/** The plate registry the plate lookup reads (besides the plates of the stored vehicles). */
class PlateRec(var plate: String = "", var categoryId: Int = 1, var brandId: Int = 0, var modelId: Int = 0,
               var versionId: Int = 0, var yearFabrication: Int = 0, var yearModel: Int = 0,
               var colorId: Int = 0, var fuelId: Int = 0)
class ApiClientRec(var login: String = "", var password: String = "")

// ---------------------------------------------------------------- users, vehicles, ads

/** [type] is "celular", "telefone" or "whatsapp". */
class PhoneRec(var ddd: Int = 0, var number: Int = 0, var type: String = "celular") {
    fun text(): String = "($ddd) $number"
}
class AddressRec(var cep: String = "", var district: String = "", var street: String = "", var complement: String = "",
                 var number: Int? = null, var cityId: Int = 0, var regionId: Int = 0)

/**
 * One person. [inLegacy]: known to the old v9 login; [inAccounts]: known to the accounts API
 * (migrated or registered there). Ids are shared by both (a migrated user keeps the old id).
 */
class UserRec(var id: Int = 0, var name: String = "", var email: String = "", var password: String = "",
              var emailVerified: Boolean = true, var inAccounts: Boolean = true, var inLegacy: Boolean = false,
              var document: String = "", var birthday: String = "", var phones: MutableList<PhoneRec> = ArrayList(),
              var address: AddressRec? = null, var regionId: Int = 0, var facebookId: String = "",
              var googleId: String = "", var newsletter: Boolean = false, var createdAt: String = "") {
    fun phone(type: String): String = phones.lastOrNull { it.type == type }?.text() ?: ""
}

/** [status]: 0 awaiting payment, 1 active, 2 inactive. */
class AdRec(var id: Int = 0, var planId: Int = 0, var status: Int = 0, var createdAt: String = "",
            var activatedAt: String = "", var couponCode: String = "", var paymentMethod: String = "",
            var paymentSlipUrl: String = "", var sold: Boolean = false, var renewed: Boolean = false)

/**
 * A vehicle for sale: either a reseller's ([resellerId] > 0) or a private seller's
 * ([ownerUserId] > 0). [priceType]: 1 cash, 2 instalments ("financiado"). [listed] counts the
 * result pages it appeared in; [baseViews]/[basePhoneViews] are seed counts added to the events.
 */
class VehicleRec(var id: Int = 0, var ownerUserId: Int = 0, var resellerId: Int = 0, var categoryId: Int = 1,
                 var brandId: Int = 0, var modelId: Int = 0, var versionId: Int = 0,
                 var yearFabrication: Int = 0, var yearModel: Int = 0, var colorId: Int = 0, var fuelId: Int = 0,
                 var doorId: Int = 0, var gearId: Int = 0, var seatId: Int = 0,
                 var accessories: MutableList<Int> = ArrayList(), var price: Double = 0.0,
                 var priceType: Int = 1, var installments: Int = 0, var installmentPrice: Double = 0.0,
                 var km: Int = 0, var cityId: Int = 0, var regionId: Int = 0, var plate: String = "",
                 var description: String = "", var photos: MutableList<String> = ArrayList(),
                 var photoBaseUrl: String = "", var createdAt: String = "", var ad: AdRec? = null,
                 var listed: Int = 0, var baseViews: Int = 0, var basePhoneViews: Int = 0) {
    val isPrivate: Boolean get() = resellerId <= 0
    val isNew: Boolean get() = km == 0
    /** Shown in searches and by id: an active ad that was not sold. */
    val isPublished: Boolean get() = ad?.status == 1 && ad?.sold != true
}

class FavouriteRec(var userId: Int = 0, var vehicleId: Int = 0)

// ---------------------------------------------------------------- what the app sends

/** [kind]: "mobile" (v9/mobile/login/token) or "produto" (v9/acessorios/login/token). */
class MobileTokenRec(var token: String = "", var kind: String = "mobile", var deviceId: String = "",
                     var login: String = "", var issuedAt: String = "")

/** A token of the notification server (paddock oauth). */
class ServerTokenRec(var accessToken: String = "", var form: Map<String, String> = emptyMap(), var issuedAt: String = "")

/** A user's access token: [kind] "accounts" (Bearer) or "legacy" (v9 login). */
class SessionRec(var token: String = "", var userId: Int = 0, var kind: String = "accounts", var issuedAt: String = "")
class PhotoRec(var vehicleId: Int = 0, var userId: Int = 0, var name: String = "", var url: String = "",
               var size: Int = 0, var bytes: ByteArray = ByteArray(0), var uploadedAt: String = "")
class DocumentRec(var id: Int = 0, var userId: Int = 0, var advertisementId: Int = 0, var type: String = "",
                  var fileName: String = "", var contentType: String = "", var size: Int = 0,
                  var bytes: ByteArray = ByteArray(0), var uploadedAt: String = "")

/** [method]: BOLETO, CARD or FREE; [status]: ISSUED (slip issued, unpaid), UNPAID (refused) or FREE. */
class PaymentRec(var id: Int = 0, var advertisementId: Int = 0, var vehicleId: Int = 0, var method: String = "",
                 var amount: Double = 0.0, var status: String = "", var barcode: String = "",
                 var digitableLine: String = "", var url: String = "", var couponCode: String = "",
                 var cardLast4: String = "", var holder: String = "", var createdAt: String = "")
class ChatRoomRec(var id: Int = 0, var userId: Int = 0, var resellerId: Int = 0, var vehicleId: Int = 0,
                  var createdAt: String = "")

/** [fromReseller]: written by the reseller (recipient = the user). */
class ChatMessageRec(var id: Int = 0, var roomId: Int = 0, var senderId: Int = 0, var recipientId: Int = 0,
                     var fromReseller: Boolean = false, var text: String = "", var createdAt: String = "",
                     var read: Boolean = false, var leadData: String = "")

/** [status]: 1 pending (support answered), 2 open, 3 resolved, 7 closed by the user, 8 cancelled, 9 archived. */
class TicketRec(var id: Int = 0, var userId: Int = 0, var subject: String = "", var priority: Int = 1,
                var status: Int = 2, var createdAt: String = "", var updatedAt: String = "", var closedAt: String = "",
                var messages: MutableList<TicketMessageRec> = ArrayList())
class TicketMessageRec(var id: Int = 0, var userId: Int = 0, var text: String = "", var createdAt: String = "")

/** [type]: "contato" (contact form), "chat", "financiamento" or "revenda" (sent to dealers). */
class LeadRec(var id: Int = 0, var type: String = "", var vehicleId: Int = 0, var resellerId: Int = 0,
              var userId: Int = 0, var name: String = "", var email: String = "", var phone: String = "",
              var message: String = "", var data: Map<String, String> = emptyMap(), var createdAt: String = "")
class StatisticRec(var action: String = "", var resellerId: Int = 0, var vehicleId: Int = 0, var deviceId: String = "",
                   var createdAt: String = "")
class DeviceRec(var data: Map<String, String> = emptyMap(), var createdAt: String = "")

/** [purpose]: "verify" (email confirmation) or "reset" (password recovery). */
class EmailTokenRec(var email: String = "", var token: String = "", var purpose: String = "", var createdAt: String = "",
                    var used: Boolean = false)
class SimulationRec(var vehicleId: Int = 0, var price: Double = 0.0, var entry: Double = 0.0, var months: Int = 0,
                    var rate: Double = 0.0, var instalment: Double = 0.0, var name: String = "", var email: String = "",
                    var createdAt: String = "")

/** The seed file's shape. */
class Seed {
    var apiClients: List<ApiClientRec> = emptyList()
    var categories: List<CategoryRec> = emptyList()
    var bodyStyles: List<OptionRec> = emptyList()
    var brands: List<BrandRec> = emptyList()
    var models: List<ModelRec> = emptyList()
    var versions: List<VersionRec> = emptyList()
    var colors: List<OptionRec> = emptyList()
    var fuels: List<OptionRec> = emptyList()
    var doors: List<OptionRec> = emptyList()
    var gears: List<OptionRec> = emptyList()
    var seats: List<OptionRec> = emptyList()
    var accessories: List<AccessoryRec> = emptyList()
    var completeAccessory: CompleteAccessoryRec = CompleteAccessoryRec()
    var regions: List<RegionRec> = emptyList()
    var cities: List<CityRec> = emptyList()
    var plans: List<PlanRec> = emptyList()
    var coupons: List<CouponRec> = emptyList()
    var resellers: List<ResellerRec> = emptyList()
    var users: List<UserRec> = emptyList()
    var vehicles: List<VehicleRec> = emptyList()
    var favourites: List<FavouriteRec> = emptyList()
    var chatRooms: List<ChatRoomRec> = emptyList()
    var chatMessages: List<ChatMessageRec> = emptyList()
    var tickets: List<TicketRec> = emptyList()
    var banners: List<BannerRec> = emptyList()
    var notifications: List<NotificationRec> = emptyList()
    var magazine: List<MagazineItemRec> = emptyList()
    var financing: FinancingRec = FinancingRec()
    var plates: List<PlateRec> = emptyList()
}

/**
 * Everything the stand-in knows. The catalogue lists come from the seed; the other collections
 * start from the seed too and change with the requests. Lock on the store when touching it
 * from another thread while the server runs (the helpers below do).
 */
class Store private constructor(seed: Seed) {
    // catalogue
    val apiClients: List<ApiClientRec> = seed.apiClients
    val categories: List<CategoryRec> = seed.categories
    val bodyStyles: List<OptionRec> = seed.bodyStyles
    val brands: List<BrandRec> = seed.brands
    val models: List<ModelRec> = seed.models
    val versions: List<VersionRec> = seed.versions
    val colors: List<OptionRec> = seed.colors
    val fuels: List<OptionRec> = seed.fuels
    val doors: List<OptionRec> = seed.doors
    val gears: List<OptionRec> = seed.gears
    val seats: List<OptionRec> = seed.seats
    val accessories: List<AccessoryRec> = seed.accessories
    val completeAccessory: CompleteAccessoryRec = seed.completeAccessory
    val regions: List<RegionRec> = seed.regions
    val cities: List<CityRec> = seed.cities
    val plans: List<PlanRec> = seed.plans
    val coupons: MutableList<CouponRec> = ArrayList(seed.coupons)
    val resellers: MutableList<ResellerRec> = ArrayList(seed.resellers)
    val banners: MutableList<BannerRec> = ArrayList(seed.banners)
    val notifications: MutableList<NotificationRec> = ArrayList(seed.notifications)
    val magazine: MutableList<MagazineItemRec> = ArrayList(seed.magazine)
    val financing: FinancingRec = seed.financing
    val plates: MutableList<PlateRec> = ArrayList(seed.plates)

    // people, ads and what the app sends
    val users: MutableList<UserRec> = ArrayList(seed.users)
    val vehicles: MutableList<VehicleRec> = ArrayList(seed.vehicles)
    val favourites: MutableList<FavouriteRec> = ArrayList(seed.favourites)
    val mobileTokens: MutableList<MobileTokenRec> = ArrayList()
    val serverTokens: MutableList<ServerTokenRec> = ArrayList()
    val sessions: MutableList<SessionRec> = ArrayList()
    val photos: MutableList<PhotoRec> = ArrayList()
    val documents: MutableList<DocumentRec> = ArrayList()
    val payments: MutableList<PaymentRec> = ArrayList()
    val chatRooms: MutableList<ChatRoomRec> = ArrayList(seed.chatRooms)
    val chatMessages: MutableList<ChatMessageRec> = ArrayList(seed.chatMessages)
    val tickets: MutableList<TicketRec> = ArrayList(seed.tickets)
    val leads: MutableList<LeadRec> = ArrayList()
    val statistics: MutableList<StatisticRec> = ArrayList()
    val devices: MutableList<DeviceRec> = ArrayList()
    /** FCM token -> subscribed topics. */
    val fcmTopics: MutableMap<String, MutableSet<String>> = LinkedHashMap()
    /** "user:<id>" or "device:<uuid>" -> ids of the notifications read. */
    val notificationReads: MutableMap<String, MutableSet<Int>> = LinkedHashMap()
    val emailTokens: MutableList<EmailTokenRec> = ArrayList()
    val simulations: MutableList<SimulationRec> = ArrayList()

    private var lastId = 90000

    init {
        // seed dates may be relative to the start ("now-3d"), so the seed never goes stale
        for (u in users) u.createdAt = resolveDate(u.createdAt)
        for (v in vehicles) {
            v.createdAt = resolveDate(v.createdAt)
            v.ad?.let { it.createdAt = resolveDate(it.createdAt); it.activatedAt = resolveDate(it.activatedAt) }
        }
        for (r in chatRooms) r.createdAt = resolveDate(r.createdAt)
        for (m in chatMessages) m.createdAt = resolveDate(m.createdAt)
        for (t in tickets) {
            t.createdAt = resolveDate(t.createdAt)
            t.updatedAt = resolveDate(t.updatedAt)
            t.closedAt = resolveDate(t.closedAt)
            for (m in t.messages) m.createdAt = resolveDate(m.createdAt)
        }
        for (b in banners) { b.startDate = resolveDate(b.startDate); b.endDate = resolveDate(b.endDate) }
        for (n in notifications) n.dateSent = resolveDate(n.dateSent)
        for (m in magazine) m.pubDate = resolveDate(m.pubDate)
    }

    @Synchronized
    fun nextId(): Int = ++lastId

    // ---------------------------------------------------------------- look-ups

    fun user(id: Int): UserRec? = users.firstOrNull { it.id == id }
    fun userByEmail(email: String?): UserRec? =
        if (email.isNullOrBlank()) null else users.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }
    fun userBySession(token: String?, kind: String = "accounts"): UserRec? {
        val bare = bearer(token) ?: return null
        val session = sessions.lastOrNull { it.token == bare && it.kind == kind } ?: return null
        return user(session.userId)
    }
    fun vehicle(id: Int?): VehicleRec? = if (id == null) null else vehicles.firstOrNull { it.id == id }
    fun vehicleByAd(adId: Int?): VehicleRec? = if (adId == null) null else vehicles.firstOrNull { it.ad?.id == adId }
    fun reseller(id: Int): ResellerRec? = resellers.firstOrNull { it.id == id }
    fun category(id: Int): CategoryRec? = categories.firstOrNull { it.id == id }
    fun brand(id: Int): BrandRec? = brands.firstOrNull { it.id == id }
    fun model(id: Int): ModelRec? = models.firstOrNull { it.id == id }
    fun version(id: Int): VersionRec? = versions.firstOrNull { it.id == id }
    fun color(id: Int): OptionRec? = colors.firstOrNull { it.id == id }
    fun fuel(id: Int): OptionRec? = fuels.firstOrNull { it.id == id }
    fun door(id: Int): OptionRec? = doors.firstOrNull { it.id == id }
    fun gear(id: Int): OptionRec? = gears.firstOrNull { it.id == id }
    fun seat(id: Int): OptionRec? = seats.firstOrNull { it.id == id }
    fun accessory(id: Int): AccessoryRec? = accessories.firstOrNull { it.id == id }
    fun region(id: Int): RegionRec? = regions.firstOrNull { it.id == id }
    fun city(id: Int): CityRec? = cities.firstOrNull { it.id == id }
    fun plan(id: Int?): PlanRec? = if (id == null) null else plans.firstOrNull { it.id == id }
    fun coupon(code: String?): CouponRec? =
        if (code.isNullOrBlank()) null else coupons.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) }
    fun mobileToken(token: String?): MobileTokenRec? =
        if (token.isNullOrEmpty()) null else mobileTokens.firstOrNull { it.token == token }
    fun serverToken(authorization: String?): ServerTokenRec? {
        val bare = bearer(authorization) ?: return null
        return serverTokens.firstOrNull { it.accessToken == bare }
    }
    fun favouriteIds(userId: Int): List<Int> = favourites.filter { it.userId == userId }.map { it.vehicleId }
    fun chatRoom(userId: Int, resellerId: Int, vehicleId: Int): ChatRoomRec? =
        chatRooms.firstOrNull { it.userId == userId && it.resellerId == resellerId && it.vehicleId == vehicleId }
    fun ticket(id: Int): TicketRec? = tickets.firstOrNull { it.id == id }

    /** "Chevrolet Onix 1.0 LT" and friends. */
    fun vehicleTitle(v: VehicleRec): String =
        listOfNotNull(brand(v.brandId)?.name, model(v.modelId)?.name, version(v.versionId)?.name).joinToString(" ")

    /** The price of a plan after a coupon. */
    fun priceWithCoupon(plan: PlanRec, coupon: CouponRec?): Double {
        val price = plan.priceValue
        if (coupon == null || !coupon.active) return price
        val discounted = if (coupon.type.equals("VALUE", ignoreCase = true)) price - coupon.discount
        else price - price * coupon.discount / 100.0
        return Math.round(maxOf(0.0, discounted) * 100.0) / 100.0
    }

    // ---------------------------------------------------------------- issuing

    @Synchronized
    fun issueMobileToken(deviceId: String, login: String = "", kind: String = "mobile"): String {
        val token = "mt-" + UUID.randomUUID().toString().replace("-", "")
        mobileTokens.add(MobileTokenRec(token, kind, deviceId, login, now()))
        return token
    }

    @Synchronized
    fun issueSession(userId: Int, kind: String = "accounts"): String {
        val token = (if (kind == "accounts") "acc-" else "usr-") + UUID.randomUUID().toString().replace("-", "")
        sessions.add(SessionRec(token, userId, kind, now()))
        return token
    }

    // ---------------------------------------------------------------- helpers for tests

    /** Adds a user (known to both logins unless told otherwise) and returns it. */
    @Synchronized
    fun addUser(name: String, email: String, password: String, emailVerified: Boolean = true,
                inAccounts: Boolean = true, inLegacy: Boolean = false, regionId: Int = 1, cityId: Int = 1): UserRec {
        val user = UserRec(id = nextId(), name = name, email = email, password = password, emailVerified = emailVerified,
            inAccounts = inAccounts, inLegacy = inLegacy, regionId = regionId, createdAt = now(),
            address = AddressRec(cityId = cityId, regionId = regionId))
        users.add(user)
        return user
    }

    /** Puts a chat message into the conversation of [userId] with [resellerId] about [vehicleId]. */
    @Synchronized
    fun addChatMessage(userId: Int, resellerId: Int, vehicleId: Int, text: String, fromReseller: Boolean = true): ChatMessageRec {
        val room = chatRoom(userId, resellerId, vehicleId)
            ?: ChatRoomRec(nextId(), userId, resellerId, vehicleId, now()).also { chatRooms.add(it) }
        val message = ChatMessageRec(nextId(), room.id, if (fromReseller) resellerId else userId,
            if (fromReseller) userId else resellerId, fromReseller, text, now(), false, "")
        chatMessages.add(message)
        return message
    }

    /** A support answer in ticket [ticketId]; the ticket becomes pending (waiting for the user). */
    @Synchronized
    fun addSupportAnswer(ticketId: Int, text: String): TicketMessageRec? {
        val ticket = ticket(ticketId) ?: return null
        val message = TicketMessageRec(nextId(), 0, text, now())
        ticket.messages.add(message)
        ticket.status = 1
        ticket.updatedAt = message.createdAt
        return message
    }

    @Synchronized
    fun markNotificationRead(key: String, notificationId: Int) {
        notificationReads.getOrPut(key) { LinkedHashSet() }.add(notificationId)
    }

    @Synchronized
    fun verifyEmail(email: String): Boolean {
        val user = userByEmail(email) ?: return false
        user.emailVerified = true
        return true
    }

    companion object {
        const val SEED_RESOURCE = "backend/seed.json"

        fun fromSeed(): Store {
            val stream = Store::class.java.classLoader.getResourceAsStream(SEED_RESOURCE)
                ?: throw IllegalStateException("$SEED_RESOURCE is not on the class path")
            val seed = InputStreamReader(stream, StandardCharsets.UTF_8).use { Gson().fromJson(it, Seed::class.java) }
            return Store(seed)
        }

        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

        /** "now", "now-3d", "now+2h", "now-90m" -> a date; other text as it is. */
        fun resolveDate(text: String): String {
            val match = Regex("^now(?:([+-])(\\d+)([dhm]))?$").find(text.trim()) ?: return text
            var millis = System.currentTimeMillis()
            if (match.groupValues[1].isNotEmpty()) {
                val amount = match.groupValues[2].toLong() * when (match.groupValues[3]) {
                    "d" -> 86_400_000L
                    "h" -> 3_600_000L
                    else -> 60_000L
                }
                millis += if (match.groupValues[1] == "-") -amount else amount
            }
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))
        }

        fun parseDate(text: String?): Date? {
            if (text.isNullOrBlank()) return null
            for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
                try {
                    val format = SimpleDateFormat(pattern, Locale.US)
                    format.isLenient = false
                    return format.parse(text.trim())
                } catch (e: Exception) {
                }
            }
            return null
        }

        /** The token of an Authorization value, with or without its "Bearer " prefix. */
        fun bearer(value: String?): String? {
            val text = value?.trim() ?: return null
            val bare = if (text.startsWith("Bearer ", ignoreCase = true)) text.substring(7).trim() else text
            return if (bare.isEmpty() || bare == "null") null else bare
        }
    }
}
