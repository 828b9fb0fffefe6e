/*
 * Declares the parts of the shop details screen: the View that the activity implements, the
 * Interactor and Routing interfaces, and a Module whose companion hands out implementations of
 * them. The Module returns whatever getInteractor() or getRouting() yields, and it falls back to a
 * new ShopDetailsInteractor or ShopDetailsRouting when that is null.
 */
package it.quanolio.shopping.ui.shops.details

import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface ShopDetailsContract {

    @StabilityInferred(parameters = 0)
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a fresh instance on each call when nothing is supplied, so two such
             * calls give two distinct objects.
             */
            override fun interactor(): Interactor {
                return getInteractor() ?: ShopDetailsInteractor()
            }

            override fun routing(): Routing {
                return getRouting() ?: ShopDetailsRouting()
            }
        }
    }

    /**
     * View methods
     */
    interface View : ViperDetailsView<Shop> {
        /**
         * Narrows the inherited context getter to a non-null result, while getArgs may still
         * return null.
         */
        @NonNull
        override fun getContext(): Context
        override fun getArgs(): Bundle?
    }

    interface Interactor : IViperDetailsInteractor<Shop> {
        override fun attach()
        override fun detach(finish: Boolean)
    }

    interface Routing : IViperDetailsRouting {
        @Nullable
        override fun getRelatedContext(): Context?
        override fun isContextAttached(): Boolean
        override fun attach(relatedContext: ContextHolder)
        override fun detach(finish: Boolean)
    }
}
