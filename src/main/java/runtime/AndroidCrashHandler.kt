/*
 * On API 26 and 27 only, passes an exception to the static getUncaughtExceptionPreHandler that is
 * found on Thread through reflection. The lookup result is cached in a volatile field.
 */
package runtime

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import rj.a_2
import rj.g_2
import vm.c0_2

internal class AndroidCrashHandler : a_2(c0_2), c0_2 {
    @Volatile
    private var _preHandler: Any? = this

    private val preHandler: Method?
        get() {
            val result = _preHandler
            if (result !== this) {
                return result as Method?
            }

            var method: Method? = null
            try {
                val candidate = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                // Only a public static method can be invoked with the null receiver used below.
                if (Modifier.isPublic(candidate.modifiers) && Modifier.isStatic(candidate.modifiers)) {
                    method = candidate
                }
            } catch (_: Throwable) {
            }

            _preHandler = method
            return method
        }

    override fun z(context: g_2, exception: Throwable) {
        if (Build.VERSION.SDK_INT !in 26..27) {
            return
        }

        // A missing method or a result that is not a handler ends the call silently.
        val handler = preHandler?.invoke(null) as? Thread.UncaughtExceptionHandler ?: return
        handler.uncaughtException(Thread.currentThread(), exception)
    }
}
