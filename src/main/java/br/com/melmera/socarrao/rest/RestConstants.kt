/*
 * Shared constants for the REST layer: header names, request parameter keys, HTTP status codes, an
 * app-level error code and the request timeout.
 */
package br.com.melmera.socarrao.rest

object RestConstants {
    /**
     * Same string as PARAM_USER_ID; the names split its use as a header from its use as a request
     * parameter.
     */
    const val PARAM_HEADER_USER_ID = "userId"
    const val PARAM_HEADER_ACCESS_TOKEN = "accessToken"

    const val PARAM_HEADER_CONTENT_TYPE = "Content-Type"
    /**
     * In HTTP bearer authentication this word precedes the token in the Authorization header
     * value.
     */
    const val PARAM_HEADER_BEARER = "Bearer"

    const val PARAM_HEADER_AUTHORIZATION = "Authorization"
    const val KEY_TOKEN = "YOUR_KEY_TOKEN"
    const val LAPI_DEVICE = "YOUR_LAPI_DEVICE"
    const val LAPI_TOKEN = "YOUR_LAPI_TOKEN"
    const val PARAM_CONTENT_TYPE_JSON = "application/json"

    // rest params
    const val PARAM_USER_ID = "userId"
    const val PARAM_ID = "id"
    const val PARAM_CODE = "code"
    const val PARAM_STATUS_TYPE = "statusType"
    const val PARAM_IMAGE = "image"

    // rest response codes
    const val CODE_SUCCESS = 200
    /**
     * Under HTTP, 204 is a success that carries no response body.
     */
    const val CODE_204 = 204
    const val CODE_BAD_REQUEST = 400
    const val CODE_UNAUTHORIZED = 401
    const val CODE_FORBIDDEN = 403
    const val CODE_NOT_FOUND = 404
    const val CODE_NOT_ACCEPTABLE = 406
    const val CODE_SERVER_ERROR = 500

    // app response codes
    const val CODE_APP_ERROR = 900

    // rest response params
    const val TIMEOUT = 90000 // 90 seconds
}
