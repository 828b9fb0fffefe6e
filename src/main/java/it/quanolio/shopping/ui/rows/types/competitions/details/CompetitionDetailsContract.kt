package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

/**
 * The competition details screen: pages through the competitions it was opened with.
 */
interface CompetitionDetailsContract {

    interface View : ViperDetailsView<RowItem.Competition>

    interface Interactor : IViperDetailsInteractor<RowItem.Competition> {
        /** Must be called before setupDataObjects, which reads the items set here. */
        fun setData(serializedItems: String)
    }

    interface Routing : IViperDetailsRouting

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: CompetitionDetailsInteractor()

            override fun routing(): Routing = getRouting() ?: CompetitionDetailsRouting()
        }
    }
}
