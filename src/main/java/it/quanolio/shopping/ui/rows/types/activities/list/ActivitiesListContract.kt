package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

import k5.b

import l5.a_2

/**
 * Groups the view, interactor and routing contracts for the activities list screen, so each role
 * can be replaced on its own.
 */
interface ActivitiesListContract {

    interface View : ViperEpoxyListView<RowItem.Activity> {
        override val context: Context
        override val args: Bundle
    }

    interface Interactor : ViperEpoxyListInteractor<RowItem.Activity> {
        override fun attach()
        override fun detach(forceRelease: Boolean)

        /**
         * dataUrl identifies both the remote list and its cache entry, so two URLs never share
         * cached items.
         */
        fun getItems(dataUrl: String): Single<List<RowItem.Activity>>
    }

    interface Routing : b<Activity> {
        override fun attach(presenter: a_2)
        override fun detach(forceRelease: Boolean)
        fun isContextAttached(): Boolean
        fun getRelatedContext(): Context?

        fun goToActivityDetails(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Activity>)
    }

    class Module {
        // Uses the configured instances when set, the default implementations otherwise.
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor =
                    interactor ?: ActivitiesListInteractor()

            override fun routing(): Routing =
                    routing ?: ActivitiesListRouting()
        }
    }
}
