package it.quanolio.shopping.ui.mall.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class MallSelectorRouting : BaseRxRouting<Activity?>(), MallSelectorContract.Routing {

    /** The splash waits for this result (request 90) before it loads the selected mall's content. */
    override fun dismiss() {
        relatedContext?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
