/*
 * Shows a wallet button whose label follows the view model's voucher-count text. A click goes to
 * the view model, which emits a navigation event, and the fragment starts VoucherListActivity only
 * when that event is Wallet.
 */
package it.quanolio.shopping.ui.rewards.wallet

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class WalletButtonFragment : Fragment(R.layout.fragment_wallet_button) {
    private val viewModel: WalletButtonViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeNavigationEvents(viewModel) { screen ->
            if (screen == Wallet) context?.startActivity(Intent(context, VoucherListActivity::class.java))
        }

        viewModel.availableVouchersText.observe(viewLifecycleOwner) {
            // The observer is bound to viewLifecycleOwner, so it fires only while the fragment's
            // view exists, which keeps `this.view!!` from being null here.
            this.view!!.findViewById<TextView>(R.id.wallet_items_count).text = it
        }

        view.setOnClickListener { viewModel.onButtonClick() }
    }
}
