/*
 * Shows a list of country entries, each a resource string, as rows with a full country name and a
 * dialing code, both derived from the entry by CountryCodes.getPropertyFromCountryRes. The
 * RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it. A tap on
 * a row hands the code text currently shown in that row to the listener.
 */
package it.quanolio.shopping.ui.signup.phone.registration.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.phone.registration.OnCountryCodeSelectedListener
import it.quanolio.shopping.util.CountryCodes

class CountryCodesAdapter(private val countriesRes: List<String>, private var clickListenerCountry: OnCountryCodeSelectedListener) :
    RecyclerView.Adapter<CountryCodesAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = countriesRes[position]
        holder.tvCountryName.text =
            CountryCodes.getPropertyFromCountryRes(currentItem, CountryCodes.CountryCodeProperty.COUNTRY_NAME_FULL)
        holder.tvCountryCodeNumber.text =
            CountryCodes.getPropertyFromCountryRes(currentItem, CountryCodes.CountryCodeProperty.COUNTRY_CODE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val countryViews = LayoutInflater.from(parent.context)
            .inflate(R.layout.country_codes_list_item, parent, false)

        return ViewHolder(countryViews)
    }

    override fun getItemCount(): Int = countriesRes.size


    /**
     * Inner so the click handler can reach the adapter's listener. The one handler set per holder
     * serves whichever item is bound to that holder at the moment.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var tvCountryName: TextView = itemView.findViewById(R.id.tv_country_codes)
        var tvCountryCodeNumber: TextView = itemView.findViewById(R.id.tv_country_codes_number)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            clickListenerCountry.onCountryCodeSelected(tvCountryCodeNumber.text.toString())
        }
    }
}
