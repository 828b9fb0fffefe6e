package it.quanolio.shopping.util

/**
 * Bit operations on Int flag sets such as View.systemUiVisibility.
 */
object BitFlagsUtil {

    /**
     * True only when every bit of flag is set in flags.
     */
    fun isFlagSet(flags: Int, flag: Int): Boolean = flags and flag == flag

    fun setFlag(flags: Int, flag: Int): Int = flags or flag

    fun unsetFlag(flags: Int, flag: Int): Int = flags and flag.inv()
}
