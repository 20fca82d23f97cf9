/*
 * Maps each kind of phone number to the lowercase string kept in value.
 */
package br.com.melmera.socarrao.entity

enum class TypeOfNumbers(val value: String) {
    PHONE("telefone"),
    WHATS("whatsapp"),
    CEL("celular")
}
