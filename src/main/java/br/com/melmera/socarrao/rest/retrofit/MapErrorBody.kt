/*
 * Turns the error body of a failed HTTP response into something the app can use: a parsed
 * DataResponse, a login error object, or a single user-facing message. Each method reads the body
 * text once and parses it with Gson into the shape the matching backend sends. The
 * string-returning methods start from the generic call-failure text. They replace it only when
 * parsing succeeds and the parsed flags allow it. Parse and read exceptions are printed and
 * swallowed rather than thrown, so a bad body degrades to the default text or to null.
 */
package br.com.melmera.socarrao.rest.retrofit

import android.content.Context
import android.text.TextUtils

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.entity.response.DataResponseLabi
import br.com.melmera.socarrao.entity.response.DataResponseLabiValidation

import com.google.gson.Gson

import okhttp3.ResponseBody

object MapErrorBody {
    /**
     * Returns null when the body is absent or when it cannot be read or parsed.
     */
    fun errorBodyToDataResponse(context: Context, errorBody: ResponseBody?): DataResponse? {
        var dataResponse: DataResponse? = null
        if (errorBody != null) {
            try {
                // string() consumes the body, so a given ResponseBody can be handed to only one of
                // these methods.
                val errorText = errorBody.string()
                val gson = Gson()
                dataResponse = gson.fromJson(errorText, DataResponse::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return dataResponse
    }

    fun getMessageFromErrorBody(context: Context, errorBody: ResponseBody?): String {
        var messageKO = context.getString(R.string.rest_msg_fail_call_service)

        if (errorBody != null) {
            try {
                val errorText = errorBody.string()
                val gson = Gson()
                val dataResponse = gson.fromJson(errorText, DataResponse::class.java)

                // A message is taken only when the parsed status flag is true. A false status, or
                // the null that Gson gives for an empty body, keeps the generic text.
                if (dataResponse != null && dataResponse.status) {
                    // A non-empty msgs list wins and is joined with commas, e.g. ["a", "b"]
                    // becomes "a, b". Otherwise the single msg field is used.
                    messageKO = if (dataResponse.msgs != null && dataResponse.msgs!!.isNotEmpty()) {
                        TextUtils.join(", ", dataResponse.msgs!!)
                    } else {
                        dataResponse.msg
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return messageKO
    }

    fun getMessageFromErrorBodyMigration(context: Context, errorBody: ResponseBody?): String {
        var messageKO = context.getString(R.string.rest_msg_fail_call_service)

        if (errorBody != null) {
            try {
                val errorText = errorBody.string()
                val gson = Gson()
                val dataResponse = gson.fromJson(errorText, ErrorBodyMigration::class.java)

                // Here the check is the other way round: the error message is used only when
                // success is false. A null success, errors or message makes an assertion throw,
                // and the catch then keeps the generic text.
                if (dataResponse != null && !dataResponse.success!!) {
                    messageKO = dataResponse.errors?.message!!
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return messageKO
    }

    /**
     * Returns the parsed object itself rather than a string, or null if the body is missing or
     * unparseable, and leaves the choice of message to the caller.
     */
    fun getMessageFromErrorBodyMigrationLogin(errorBody: ResponseBody?): ErrorBodyMigrationLogin? {
        if (errorBody != null) {
            try {
                val errorText = errorBody.string()
                val gson = Gson()
                return gson.fromJson(errorText, ErrorBodyMigrationLogin::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getMessageFromErrorBodyLabi(context: Context, errorBody: ResponseBody?): String {
        var messageKO = context.getString(R.string.rest_msg_fail_call_service)

        if (errorBody != null) {
            try {
                val errorText = errorBody.string()

                // The response shape is chosen by a plain substring test on the raw text. Any body
                // containing "errorCodes" anywhere is treated as a validation response.
                if (errorText.contains("errorCodes")){
                    //Validations
                    val gson = Gson()

                    val model = gson.fromJson(errorText, DataResponseLabiValidation::class.java)
                    // If message is null the assertion throws and the generic text is kept.
                    messageKO = model.message!!

                }else{
                    val gson = Gson()
                    val dataResponse = gson.fromJson(errorText, DataResponseLabi::class.java)

                    // As in getMessageFromErrorBody, a message is picked only when the success
                    // flag is true, and the errors list is joined with commas when it is
                    // non-empty.
                    if (dataResponse != null && dataResponse.success) {
                            messageKO = if (dataResponse.errors != null && dataResponse.errors!!.isNotEmpty()) {
                            TextUtils.join(", ", dataResponse.errors!!)
                        } else {
                            dataResponse.message!!
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return messageKO
    }
}
