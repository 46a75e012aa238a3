/*
 * Supplies a java.util.Random for the calling thread from a thread-local holder.
 */
package random

import java.util.Random

public class ThreadLocalRandomProvider : RandomProvider() {
    private val holder: ThreadLocal<Random> = RandomHolder()

    public override fun current(): Random = holder.get()
}
