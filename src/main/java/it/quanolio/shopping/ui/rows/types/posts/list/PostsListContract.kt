/*
 * Defines the VIPER contract for the posts list screen: a Module that supplies its interactor and
 * routing, plus the Routing, Interactor and View interfaces. The Routing and View interfaces
 * extend the shared moviper and Epoxy list types and add screen-specific calls. The interactor
 * loads posts and extra-shop rows as Singles and toggles a shop subscription as a Completable. The
 * view adds calls that show or hide the empty-posts text.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Completable
import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

interface PostsListContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor already held by BaseModule when one is set; otherwise it
             * builds a new PostsListInteractor on each call.
             */
            override fun interactor(): Interactor = interactor ?: PostsListInteractor()
            /**
             * Same rule as the interactor: a preset routing wins, and a new PostsListRouting is
             * built only when none is set.
             */
            override fun routing(): Routing = routing ?: PostsListRouting()
        }
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(parent: ContextHolder)
        override fun detach(clear: Boolean)
        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Activity?
        fun goToPostSingle(postId: Int, posts: List<RowItem.Post>)
    }

    interface Interactor : ViperEpoxyListInteractor<RowItem> {
        override fun attach()
        override fun detach(clear: Boolean)
        fun getItems(screenId: String): Single<List<RowItem.Post>>
        /**
         * The Completable carries only completion or an error, with no updated shop state.
         */
        fun toggleShopSubscriptionById(shopId: Int): Completable
        fun getExtraPosts(shopId: String): Single<List<RowItem.ExtraShops>>
    }

    interface View : ViperEpoxyListView<RowItem> {
        override fun getContext(): Context
        override fun getArgs(): Bundle?
        fun showNoShopPostsText()
        fun hideNoShopPostsText()
    }
}
