/*
 * Stand-in for Juno's DirectCheckout SDK (not served by any registry).
 * The validators do real checks (Luhn, expiry not in the past, security code length for the
 * brand). getCardHash ALWAYS fails: there is no payment tokenization service in this build, so no
 * card hash is ever produced and a card payment stays unpaid. Nothing can switch this to success.
 */
package br.com.juno.directcheckout

import br.com.juno.directcheckout.model.Card
import br.com.juno.directcheckout.model.DirectCheckoutException
import br.com.juno.directcheckout.model.DirectCheckoutListener
import java.util.Calendar

object DirectCheckout {

    /** Digits only, 13 to 19 of them, passing the Luhn checksum. */
    @JvmStatic
    fun isValidCardNumber(cardNumber: String?): Boolean {
        if (cardNumber == null || cardNumber.length !in 13..19 || !cardNumber.all { it in '0'..'9' }) {
            return false
        }
        var sum = 0
        var double = false
        for (i in cardNumber.length - 1 downTo 0) {
            var d = cardNumber[i] - '0'
            if (double) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
            double = !double
        }
        return sum % 10 == 0
    }

    /** American Express (34/37) takes a 4-digit code, every other brand a 3-digit one. */
    @JvmStatic
    fun isValidSecurityCode(cardNumber: String?, securityCode: String?): Boolean {
        if (securityCode == null || !securityCode.all { it in '0'..'9' }) return false
        val amex = cardNumber != null && (cardNumber.startsWith("34") || cardNumber.startsWith("37"))
        return securityCode.length == if (amex) 4 else 3
    }

    /** Month 1-12 and year (2 or 4 digits) with the card still valid in the current month. */
    @JvmStatic
    fun isValidExpireDate(month: String?, year: String?): Boolean {
        val m = month?.trim()?.takeIf { it.isNotEmpty() && it.all { c -> c in '0'..'9' } }?.toInt() ?: return false
        val yText = year?.trim()?.takeIf { (it.length == 2 || it.length == 4) && it.all { c -> c in '0'..'9' } }
            ?: return false
        val y = if (yText.length == 2) 2000 + yText.toInt() else yText.toInt()
        if (m !in 1..12) return false
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        val thisMonth = now.get(Calendar.MONTH) + 1
        return y > thisYear || (y == thisYear && m >= thisMonth)
    }

    /** Always reports a failure to the listener; no hash is ever produced. */
    @JvmStatic
    fun getCardHash(card: Card, listener: DirectCheckoutListener<String>) {
        val message = if (!isValidCardNumber(card.cardNumber) ||
            !isValidSecurityCode(card.cardNumber, card.securityCode) ||
            !isValidExpireDate(card.expirationMonth, card.expirationYear) ||
            card.holderName.isBlank()
        ) {
            "Invalid card data"
        } else {
            "Card tokenization is not available: no payment service in this build"
        }
        listener.onFailure(DirectCheckoutException(message))
    }
}
