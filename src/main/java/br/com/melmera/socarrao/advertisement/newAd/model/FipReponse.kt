/*
 * Holds a nullable message and HTML, both defaulting to null.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class FipReponse(
        var message: String? = null,
        var html: String? = null
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var pathHtml: String? = null
}
