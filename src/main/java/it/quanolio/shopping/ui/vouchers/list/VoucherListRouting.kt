package it.quanolio.shopping.ui.vouchers.list

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity

/**
 * [VoucherListRouting] is a module's Routing. It is a kind of Router, which shouldn't
 * hold any field. It should be used only for binding android views - such as intents, fragments etc.
 * with Presenter. It can also contain all intent extras classes
 */
internal class VoucherListRouting : BaseRxRouting<Activity>(), VoucherListContract.Routing {

    /**
     * Both ids are the hashed Ints from the presenter. FLAG_ACTIVITY_NO_HISTORY keeps the detail
     * screen out of the back stack once it is left.
     */
    override fun goToVoucherDetail(voucherId: Int, idsToLoad: IntArray) {
        Intent(relatedContext, VoucherDetailsActivity::class.java).apply {
            putExtra("selectedObjectId", voucherId)
            putExtra("detailsObjectsIds", idsToLoad)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // Nothing is started if relatedContext is null.
            relatedContext?.startActivity(this)
        }
    }
}
