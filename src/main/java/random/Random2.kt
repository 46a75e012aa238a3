/*
 * Defines an abstract integer random source whose companion object is the default instance,
 * delegating each call to a platform-created generator.
 */
package random

import java.io.Serializable
import platform.Platform

public abstract class Random2 {

    /**
     * Returns the next random value.
     */
    public abstract fun nextInt(): Int

    public companion object Default : Random2(), Serializable {
        private val defaultRandom: Random2 = Platform.implementations.createRandom()

        override fun nextInt(): Int {
            return defaultRandom.nextInt()
        }
    }
}
