/*
 * Gson deserializer that parses an Int from the element's text and returns 0 when it is not an
 * integer.
 */
package br.com.melmera.socarrao.rest.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class IntegerDeserializer : JsonDeserializer<Int> {
    override fun deserialize(
        element: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): Int {

        return try {
            element.asString.toInt()
        } catch (e: NumberFormatException) {
            // Text such as "12.5" or "abc" ends here as 0, with no comma handling.
            0
        }

    }
}
