package net.lorralin

/**
 * Holds up to [COUNT] int settings. [presentFlags] has the bit `1 shl id` set for each id that has a value.
 */
class Http2Settings {
    companion object {
        const val HEADER_TABLE_SIZE = 1
        const val MAX_CONCURRENT_STREAMS = 4
        const val INITIAL_WINDOW_SIZE = 7
        const val MAX_FRAME_SIZE = 5
        const val COUNT = 10
        const val DEFAULT_INITIAL_WINDOW_SIZE = 65535
    }

    /**
     * Bit `1 shl id` is set for each stored id. Only ids 0 to 9 are ever stored, so bits above
     * 0x200 stay clear.
     */
    private var presentFlags: Int = 0
    private val values = IntArray(COUNT)

    /** Returns the value for [id], or 0 if unset. */
    operator fun get(id: Int): Int {
        // Ids outside 0 until COUNT throw here, whereas set ignores them. An id that was never set
        // reads 0.
        return values[id]
    }

    /**
     * Returns the header table size, or -1 if this value is not set.
     */
    val headerTableSize: Int
        get() = if ((presentFlags and 0x2) != 0)
            values[HEADER_TABLE_SIZE]
        else
            -1

    /**
     * Returns the initial window size, or [DEFAULT_INITIAL_WINDOW_SIZE] if this value is not set.
     */
    val initialWindowSize: Int
        get() = if ((presentFlags and 0x80) != 0)
            values[INITIAL_WINDOW_SIZE]
        else
            DEFAULT_INITIAL_WINDOW_SIZE

    /**
     * Returns the maximum number of concurrent streams, or [Int.MAX_VALUE] if this value is not set.
     */
    val maxConcurrentStreams: Int
        get() = if ((presentFlags and 0x10) != 0)
            values[MAX_CONCURRENT_STREAMS]
        else
            Int.MAX_VALUE

    /**
     * Returns the maximum frame size, or [defaultValue] if it isn't set.
     */
    fun getMaxFrameSize(defaultValue: Int): Int {
        // 0x20 is `1 shl MAX_FRAME_SIZE` (1 shl 5).
        return if ((presentFlags and 0x20) != 0)
            values[MAX_FRAME_SIZE]
        else
            defaultValue
    }

    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return presentFlags and bit != 0
    }

    /**
     * Values set in other overwrite ours. Ids unset in other keep their current value here.
     */
    fun merge(other: Http2Settings) {
        for (i in 0 until COUNT) {
            if (other.isSet(i)) set(i, other.get(i))
        }
    }

    operator fun set(id: Int, value: Int): Http2Settings {
        // Out-of-range ids leave both the flags and the values unchanged. This still returns this,
        // so chained calls keep working.
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }

        val bit = 1 shl id
        presentFlags = presentFlags or bit
        values[id] = value
        return this
    }

    /** Returns the number of settings that are present. */
    fun size(): Int {
        // For example, ids 1 and 7 set gives flags 0x82, so the size is 2.
        return Integer.bitCount(presentFlags)
    }
}
