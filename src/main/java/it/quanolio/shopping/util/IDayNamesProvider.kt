package it.quanolio.shopping.util

interface IDayNamesProvider {
    /**
     * @param day a Calendar day-of-week constant (SUNDAY = 1 ... SATURDAY = 7)
     */
    fun getDayName(day: Int): String
}
