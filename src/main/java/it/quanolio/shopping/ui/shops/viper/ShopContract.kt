/*
 * Declares the VIPER contract for the shop categories screen: view, presenter, interactor and
 * routing interfaces, plus a Module whose companion hands out the routing and interactor. The view
 * shows categories as CategoryItem rows and reports input through its uiEvents stream. The
 * interactor loads categories and shops, handles clicks and tracks analytics. The routing opens a
 * shop or starts a search.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.hannesdorfmann.mosby.mvp.MvpView

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ShopContract {

    class Module {
        companion object : BaseModule<ShopContract.Interactor, ShopContract.Routing>() {

            /**
             * Returns the routing held by BaseModule if one is set. Otherwise it builds a new
             * ShopRouting on every call, because the new instance is not stored here.
             */
            override fun routing() = this.routing ?: ShopRouting()

            /**
             * Follows the same rule as routing(): the held interactor is used if set, else a fresh
             * ShopInteractor is built on each call.
             */
            override fun interactor() = this.interactor ?: ShopInteractor()
        }
    }

    interface View: ViperView {

        override fun getArgs(): Bundle

        val uiEvents: Observable<UiEvent>

        override fun getContext(): Context

        fun collapseAll()

        fun expandAll()

        fun hasExpandedItems(): Boolean

        fun hideExpandAllButton()

        fun showCollapsedArrow()

        fun showExpandedArrow()

        fun showShopCategories(categories: List<CategoryItem>)

        fun showShopList(shops: List<Shop>)

        fun updateData()
    }

    interface Presenter: ViperPresenter<View> {

        override fun getName(): String

        override fun detachView(retainInstance: Boolean)
    }

    interface Interactor: ViperRxInteractor {

        fun getAllActiveShops(): List<Shop>

        /**
         * Takes the clicked category, its current expanded state and the screen used for
         * analytics, and returns a category paired with a Boolean.
         */
        fun handleShopCategoryClick(
                category: ShopCategory,
                isExpanded: Boolean,
                screen: AnalyticsEvent.ScreenEnum): Pair<ShopCategory, Boolean>

        fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum)

        fun loadShopCategories(): List<ShopCategory>

        fun logIntroShopsSubscribed()

        fun logShopFollowSkipEvent()

        fun sendSubscriptions(): Unit

        /**
         * The category may be null, while the expanded state is always given.
         */
        fun trackCategoryExpandEvent(shopCategory: ShopCategory?, isExpanded: Boolean)

        fun trackExpandAllEvent(isExpanded: Boolean)

        override fun attach()

        override fun detach(retainInstance: Boolean)
    }

    interface Routing: ViperRxRouting<Activity> {

        fun openShop(shop: Shop, allActiveShops: List<Shop>)

        fun startSearch()

        override fun attach(contextProvider: ContextHolder?)

        override fun detach(retainInstance: Boolean)
    }
}
