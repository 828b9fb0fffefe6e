package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

/**
 * The activity details screen: pages through the activitys it was opened with.
 */
interface ActivityDetailsContract {

    interface View : ViperDetailsView<RowItem.Activity>

    interface Interactor : IViperDetailsInteractor<RowItem.Activity> {
        /** Must be called before setupDataObjects, which reads the items set here. */
        fun setData(serializedItems: String)
    }

    interface Routing : IViperDetailsRouting

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: ActivityDetailsInteractor()

            override fun routing(): Routing = getRouting() ?: ActivityDetailsRouting()
        }
    }
}
