/*
 * Social login providers, each paired with its lowercase identifier string.
 */
package br.com.melmera.socarrao.entity

enum class Porvides(val value: String) {
    FACEBOOK("facebook"),
    GOOGLE("google")
}
