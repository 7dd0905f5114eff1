package kotlin.random

import java.util.Random

// Hands out a java.util.Random kept per thread.
internal class ThreadLocalPlatformRandom : AbstractPlatformRandom() {

    private val holder = RandomHolder()

    /**
     * Read through holder on every access instead of being cached in a field.
     */
    override val defaultRandom: Random
        get() = holder.get()
}
