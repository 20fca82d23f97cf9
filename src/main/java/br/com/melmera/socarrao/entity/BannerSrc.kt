/*
 * Serializable holder of three nullable text fields, each starting as an empty string.
 */
package br.com.melmera.socarrao.entity

import java.io.Serializable

class BannerSrc() : Serializable {
    var mobile: String? = ""
    var sd: String? = ""
    var fullhd: String? = ""
}
