/*
 * Hosts the shop details screen as a details-navigation activity. It supplies a
 * ShopDetailsPresenter as its presenter and a ShopDetailsContentFragment to render each Shop, and
 * it builds the Intent that launches it.
 */
package it.quanolio.shopping.ui.shops.details

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment

@StabilityInferred(parameters = 0)
class ShopDetailsActivity : ViperDetailsActivity<ShopDetailsContract.View, Shop>(), ShopDetailsContract.View {

    override fun createPresenter(): ViperPresenter<ShopDetailsContract.View> = ShopDetailsPresenter()
    override fun createContentFragment(): DetailsContentFragment<Shop> = ShopDetailsContentFragment()
    override fun getMiddleButtonText(): String? = null

    companion object {
        /**
         * Packs the id of the shop to show first and the array of ids to load as Intent extras.
         * The keys are plain strings, so whatever reads this Intent must use exactly the same
         * spellings.
         */
        fun createIntent(context: Context, selectedObjectId: Int, idsToLoad: IntArray): Intent {
            val intent = Intent(context, ShopDetailsActivity::class.java)
            intent.putExtra("selectedObjectId", selectedObjectId)
            intent.putExtra("detailsObjectsIds", idsToLoad)
            return intent
        }
    }
}
