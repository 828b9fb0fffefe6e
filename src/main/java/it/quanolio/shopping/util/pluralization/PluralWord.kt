/*
 * Holds four unit words, days, hours, minutes and points, as singleton PluralWord objects, each
 * giving the six plural forms zero, one, two, few, many and other that PluralString declares. Each
 * form is fetched through getString with its own string resource id the first time it is read,
 * then cached for the life of the object. Since the class is sealed, a when over PluralWord can
 * cover these four objects without an else branch.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.R

sealed class PluralWord : PluralString {

    /**
     * Each object repeats one pattern, so a new unit needs a new object with all six overrides and
     * its own six R.string ids.
     */
    object Days : PluralWord() {
        /**
         * LazyThreadSafetyMode.NONE skips locking: the first read calls getString and later reads
         * reuse that value, but concurrent first reads from several threads are not guarded.
         */
        override val zero by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.days_zero)
        }

        override val one by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.days_one)
        }

        override val two by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.days_two)
        }

        override val few by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.days_few)
        }

        override val many by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.days_many)
        }

        override val other by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.days_other)
        }

    }

    object Hours : PluralWord() {
        override val zero by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.hours_zero)
        }

        override val one by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.hours_one)
        }

        override val two by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.hours_two)
        }

        override val few by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.hours_few)
        }

        override val many by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.hours_many)
        }

        override val other by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.hours_other)
        }

    }

    object Minutes : PluralWord() {
        override val zero by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.minutes_zero)
        }

        override val one by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.minutes_one)
        }

        override val two by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.minutes_two)
        }

        override val few by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.minutes_few)
        }

        override val many by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.minutes_many)
        }

        override val other by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.minutes_other)
        }

    }


    /**
     * Points is not a time unit but follows the same six-form pattern.
     */
    object Points : PluralWord() {
        override val zero by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.points_zero)
        }

        override val one by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.points_one)
        }

        override val two by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.points_two)
        }

        override val few by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.points_few)
        }

        override val many by lazy(LazyThreadSafetyMode.NONE) {
            getString(R.string.points_many)
        }

        override val other by lazy(LazyThreadSafetyMode.NONE) {
            // other is the form the standard plural rules use when no narrower category applies.
            getString(R.string.points_other)
        }

    }
}
