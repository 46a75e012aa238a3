/*
 * Creates a main-looper Handler and exposes it as main, wrapped in HandlerContext. If creation
 * throws, main is null.
 */
package runtime

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object AndroidDispatchers {
    @Volatile
    private var choreographer: Choreographer? = null

    val main: ExceptionHandlerElement? = runCatching {
        HandlerContext(Looper.getMainLooper().createHandler(true))
    }.getOrNull()

    fun Looper.createHandler(async: Boolean): Handler {
        if (!async) {
            return Handler(this)
        }

        // API 28 and later use createAsync. Earlier levels try the three-argument constructor and
        // fall back to a plain synchronous Handler if it is missing.
        if (Build.VERSION.SDK_INT >= 28) {
            val factory = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return factory.invoke(null, this) as Handler
        }

        return try {
            Handler::class.java
                .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(this, null, true)
        } catch (_: NoSuchMethodException) {
            Handler(this)
        }
    }
}
