package listener

/**
 * Outcome of a background request: onStart before it runs, then onSuccess with the data,
 * onFail with the server's error message, or onError when the request itself failed.
 */
abstract class ResultCallback {
    open fun onStart() {}

    abstract fun onSuccess(data: String)

    open fun onFail(errorData: String) {}

    open fun onError(error: String) {}
}
