/*
 * Gson deserializer for ResellerInfo that writes the element back to JSON text and parses it with
 * a default Gson, returning null on mismatch.
 */
package br.com.melmera.socarrao.rest.deserializer

import br.com.melmera.socarrao.entity.ResellerInfo

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type

class ResellerInfoDeserializer : JsonDeserializer<ResellerInfo> {
    override fun deserialize(
            element: JsonElement,
            type: Type,
            context: JsonDeserializationContext
    ): ResellerInfo? {
        return try {
            // A new Gson has no custom adapters registered, so this deserializer is not entered
            // again and the field deserializers are not applied.
            val gson = Gson()
            val resellerInfo = gson.fromJson(element.toString(), ResellerInfo::class.java)
            resellerInfo
        } catch (e: JsonSyntaxException) {
            // A syntax mismatch gives null instead of an exception propagating.
            null
        }
    }
}
