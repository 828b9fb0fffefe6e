/*
 * Reads the country_codes_and_names string array and picks single fields out of one of its
 * comma-separated entries.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

object CountryCodes {
    enum class CountryCodeProperty {
        COUNTRY_NAME_SHORT,
        COUNTRY_NAME_FULL,
        COUNTRY_CODE
    }

    // Each entry is a comma-separated "short name,full name,code" resource string
    fun getPropertyFromCountryRes(
        countryRes: String,
        property: CountryCodeProperty
    ) = countryRes.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().let {
        // Example: "A,B,C" splits into three parts, so COUNTRY_NAME_SHORT gives "A" and
        // COUNTRY_CODE gives "C".
        when (property) {
            CountryCodeProperty.COUNTRY_NAME_SHORT -> it[0]
            CountryCodeProperty.COUNTRY_NAME_FULL -> it[1]
            CountryCodeProperty.COUNTRY_CODE -> it[2]
        }
    }


    /**
     * Built from resources again on every read, so callers get a new list each time.
     */
    val countryCodesAndNames: List<String>
        get() = QuanolioApplication.appContext.resources
            .getStringArray(R.array.country_codes_and_names).toList()
}
