/*
 * Gson deserializer for a list of Statistic that parses the element's JSON text with a default
 * Gson and yields null on mismatch.
 */
package br.com.melmera.socarrao.rest.deserializer

import br.com.melmera.socarrao.entity.Statistic

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class StatisticDeserializer : JsonDeserializer<List<Statistic>> {
    override fun deserialize(
            element: JsonElement,
            type: Type,
            context: JsonDeserializationContext
    ): List<Statistic>? {
        try {
            // TypeToken keeps the generic element type, which erasure would drop from a plain List
            // class.
            val listType = object : TypeToken<List<Statistic>>() {}.type
            return Gson().fromJson<List<Statistic>>(element.toString(), listType)
        } catch (e: JsonSyntaxException) {
            // Example: a JSON object where an array is expected raises JsonSyntaxException and
            // lands here as null.
            return null
        }

    }
}
