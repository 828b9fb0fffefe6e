/*
 * A dialog that lists the entries of CountryCodes in a RecyclerView. It acts as the adapter's
 * selection listener, passes the chosen prefix on and dismisses itself.
 */
package it.quanolio.shopping.ui.signup.phone.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.phone.registration.adapters.CountryCodesAdapter
import it.quanolio.shopping.util.CountryCodes

/**
 * List of countries with their dialling codes; choosing one reports its code and closes the dialog.
 */
class CountryCodesDialogFragment : DialogFragment(), OnCountryCodeSelectedListener {

    /**
     * Set only by newInstance and never saved, so it is null after the fragment is recreated.
     */
    private var listener: OnCountryCodeSelectedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_country_codes, container, false)
        view.findViewById<RecyclerView>(R.id.rv_country_codes).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CountryCodesAdapter(CountryCodes.countryCodesAndNames, this@CountryCodesDialogFragment)
        }
        return view
    }

    override fun onCountryCodeSelected(countryPrefix: String) {
        // After recreation the listener is the fragment that opened this dialog.
        (listener ?: parentFragment as? OnCountryCodeSelectedListener)?.onCountryCodeSelected(countryPrefix)
        dismiss()
    }

    companion object {
        /**
         * Create the dialog through this rather than the constructor, so the listener is set.
         */
        fun newInstance(listener: OnCountryCodeSelectedListener) =
            CountryCodesDialogFragment().also { it.listener = listener }
    }
}
