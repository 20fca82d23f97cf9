/*
 * Wraps one nullable cpf value; its default allows construction with no arguments.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

data class Moderation(var cpf: String? = null)
