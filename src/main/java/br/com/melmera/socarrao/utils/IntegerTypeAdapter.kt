/*
 * A Gson adapter that reads numeric fields loosely: JSON null or an empty string becomes 0, and
 * any other value is parsed as an Int.
 */
package br.com.melmera.socarrao.utils

import android.util.Log

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException

class IntegerTypeAdapter : TypeAdapter<Number>() {

    @Throws(IOException::class)
    override fun write(jsonWriter: JsonWriter, number: Number?) {
        Log.d(IntegerTypeAdapter::class.java.simpleName, "write: ${number!!}")
        jsonWriter.value(number)
    }

    @Throws(IOException::class)
    override fun read(jsonReader: JsonReader): Number {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return 0
        }
        try {
            // nextString also accepts number tokens, so both 12 and "12" give 12. A value like
            // "1.5" fails toInt and comes out as a JsonSyntaxException.
            val ageString: String? = jsonReader.nextString()
            return if (ageString == null || ageString.isEmpty()) {
                0
            } else ageString.toInt()
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }
}
