/*
 * Declares the VIPER pieces of the follow-categories screen and the events its view emits.
 * Module's companion returns the interactor or routing stored in BaseModule when there is one, and
 * otherwise a new default instance. The sealed FollowCategoriesEvents hierarchy lists every view
 * event: plain objects for lifecycle steps and button presses, and data classes carrying the
 * category id for chip toggles.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

interface FollowCategoriesContract {
    interface View : ViperView {
        override fun getContext(): Context
        /**
         * Typed as Observable here; the activity narrows the return type to PublishSubject, a
         * covariant override.
         */
        fun getUiEvents(): Observable<FollowCategoriesEvents>
        fun addCategoryItem(category: ShopCategory)
        fun hideLoading()
        fun presentAllItems()
        fun showLoading()
        fun showError(message: String)
        fun getScreen(): AnalyticsEvent.ScreenEnum
        override fun getArgs(): Bundle
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(isFinal: Boolean)
        fun subscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
        fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
        val shopCategories: List<ShopCategory>
        val guestId: Int?
        fun logSubscribedCategories(guestId: Int, subscribedCategories: String): Single<Unit>
        fun logStartView(screen: AnalyticsEvent.ScreenEnum)
        fun logStopView(screen: AnalyticsEvent.ScreenEnum)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(c: ContextHolder)
        override fun detach(isFinal: Boolean)
        fun goToMain()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            public override fun interactor(): Interactor {
                // Read once into a local, so the null check and the returned value come from the
                // same reading.
                val interactor = this.interactor
                // While none is stored, each call builds a new FollowCategoriesInteractor, and it
                // is not saved back.
                return interactor ?: FollowCategoriesInteractor()
            }

            public override fun routing(): Routing {
                val routing = this.routing
                return routing ?: FollowCategoriesRouting()
            }
        }
    }

    /**
     * Sealed, so a when over events can be exhaustive; new events must be declared in the same
     * package and module.
     */
    sealed interface FollowCategoriesEvents
    object OnStartCalled : FollowCategoriesEvents
    object OnStopCalled : FollowCategoriesEvents
    object TryAgainClicked : FollowCategoriesEvents
    object CloseWithoutSavingClicked : FollowCategoriesEvents
    object DoneClicked : FollowCategoriesEvents
    /**
     * Data classes compare by id, so two CategoryChecked(5) events are equal.
     */
    data class CategoryChecked(val categoryId: Int) : FollowCategoriesEvents
    data class CategoryUnchecked(val categoryId: Int) : FollowCategoriesEvents
}
