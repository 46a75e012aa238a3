package app.result

/**
 * 自定义的统一返回结果
 */
sealed class Result2<out R> {
    data class Success<out T>(val data: T) : Result2<T>()
    /**
     * Nothing makes Error a subtype of every Result2<R>.
     */
    data class Error(val msg: String) : Result2<Nothing>() {
        /** The same text, for callers that read it as message. */
        val message: String get() = msg
    }
}
