/*
 * Wraps a value of type T together with one of four states and an optional throwable. The
 * constructor is private, so instances come only from the companion factories. isSuccessful is
 * true only for SUCCESS.
 */
package br.com.melmera.socarrao.config.retrofit

class Resource<out T> private constructor(val status: Status, val data: T? = null, val exception: Throwable? = null) {

    val isSuccessful = status == Status.SUCCESS

    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }

        fun <T> cache(data: T?): Resource<T> {
            return Resource(Status.CACHE, data)
        }

        /**
         * Only this factory sets exception, and data can still carry a fallback value alongside
         * the error.
         */
        fun <T> error(error: Throwable?, data: T? = null): Resource<T> {
            return Resource(Status.ERROR, data, error)
        }

        fun <T> loading(data: T? = null): Resource<T> {
            return Resource(Status.LOADING, data)
        }
    }

    enum class Status {
        SUCCESS,
        CACHE,
        ERROR,
        LOADING
    }
}
