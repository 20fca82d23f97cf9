/*
 * Gson deserializer that reads a double from the element's text, accepting a comma as decimal
 * separator and falling back to 0.0.
 */
package br.com.melmera.socarrao.rest.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class DoubleDeserializer : JsonDeserializer<Double> {
    override fun deserialize(
        element: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): Double {

        // Example: "12,50" becomes "12.50" and parses to 12.5; "abc" reaches the catch and yields
        // 0.0.
        var resp = 0.0
        try {
            // accept a comma as decimal separator
            resp = element.asString.replace(',', '.').toDouble()
        } catch (e: NumberFormatException) {
            resp = 0.0
        }

        return resp

    }
}
