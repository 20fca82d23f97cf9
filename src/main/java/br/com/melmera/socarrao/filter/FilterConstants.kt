/*
 * Groups compile-time constants for search filters: a default region, price, mileage and year
 * bounds, numeric option codes, and string status and statistic codes.
 */
package br.com.melmera.socarrao.filter

object FilterConstants {

    const val FILTER_REGION_DEFAULT = "brasil"
    const val FILTER_REGION_ID_DEFAULT = 18

    const val FILTER_PRICE_MIN = 0
    const val FILTER_PRICE_MAX = 5000000

    const val FILTER_MILEAGE_MIN = 0
    const val FILTER_MILEAGE_MAX = 2000000

    const val FILTER_YEAR_SELECT = 2010
    const val FILTER_YEAR_MIN = 1925

    const val FILTER_GEAR_AUTOMATIC = 39
    const val FILTER_GEAR_MANUAL = 145

    const val FILTER_DISTANCE_UNLIMITED = 100000

    const val FILTER_SEAT_LEATHER = 44

    /**
     * Condition codes are strings beginning with a dot, unlike the integer option codes above.
     */
    const val FILTER_CONDITION_USED = ".2"
    const val FILTER_CONDITION_NEW = ".1"

    /**
     * Status codes are strings, so they must be compared as text, not as numbers.
     */
    const val ACTIVE = "1"
    const val AWAIT_PAIMENT = "0"
    const val BLOCK = "2"

    const val LIST = "listados"
    const val CLICK = "clicados"
    const val TENDERS = "propostas"
    const val CHATS = "chats"
    const val PHONE = "telefone"

}
