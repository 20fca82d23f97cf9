/*
 * Three constants; name-based lookups such as valueOf must match cred_card in lower case, exactly
 * as written.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

enum class Method { FREE, BOLETO, cred_card }
