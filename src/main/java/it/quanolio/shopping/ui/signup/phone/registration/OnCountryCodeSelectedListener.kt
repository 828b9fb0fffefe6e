package it.quanolio.shopping.ui.signup.phone.registration

interface OnCountryCodeSelectedListener {
    /** countryPrefix is the dialling code as listed, e.g. "+39". */
    fun onCountryCodeSelected(countryPrefix: String)
}
