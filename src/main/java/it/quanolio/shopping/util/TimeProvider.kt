package it.quanolio.shopping.util

import java.util.Calendar

class TimeProvider : ITimeProvider {

    /**
     * A new Calendar set to now on every call.
     */
    override fun getCurrentTime(): Calendar = Calendar.getInstance()
}
