/*
 * String helpers: a regex-based substring test, per-word capitalization, and removal of every
 * non-digit character.
 */
package br.com.melmera.socarrao.utils

fun String.containsAnywhere(s: CharSequence) = Regex("(.*$s.*)").matches(this)
fun String.capitalizeWords() = split(" ").map { it.capitalize() }.joinToString(" ")
fun String.onlyNumbers() = this.replace("[^0-9]".toRegex(), "")
