/*
 * Drives the follow-categories screen. On attach it fills the view with the shop categories, then
 * routes each UI event to a handler. Check and uncheck events update a local set of chosen ids and
 * tell the interactor right away. Done or Try again uploads that set and opens the main screen on
 * success. Start and stop events log screen analytics, and closing without saving goes straight to
 * the main screen.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe

class FollowCategoriesPresenter :
    BaseRxPresenter<
        FollowCategoriesContract.View,
        FollowCategoriesContract.Interactor,
        FollowCategoriesContract.Routing
    >(),
    KoinComponent {

    // These are the ids checked in this session. Because this is a set, checking an id twice keeps
    // one entry, and its iteration order, which decides the joined string, is not fixed.
    @VisibleForTesting
    val subscribedCategories: MutableSet<Int> = HashSet<Int>()

    private val mapError by inject<IMapThrowableToApiErrorUseCase>()

    // Every category is added first and presentAllItems is called once at the end, so the view can
    // render the whole list in one go.
    private fun createCategoryItems() {
        interactor.shopCategories.forEach {
            view?.addCategoryItem(it)
        }
        view?.presentAllItems()
    }

    // This succeeds with no network call in two cases: there is no guest (the id maps to -1, is
    // filtered out, and toSingle(Unit) supplies the default), or the set is empty. With guest 12
    // and set {3, 7}, it sends guestId 12 with "3,7" or "7,3" on the io scheduler.
    private fun handleSubscribedCategories() {
        // -1 stands for a missing guest; such a value is filtered out
        val request = Single.fromCallable { interactor.guestId ?: -1 }
            .filter { id -> id != -1 }
            .flatMapSingleElement { id ->
                if (subscribedCategories.isEmpty()) {
                    Single.just(Unit)
                } else {
                    interactor.logSubscribedCategories(
                        guestId = id,
                        subscribedCategories = subscribedCategories.joinToString(",")
                    ).subscribeOn(Schedulers.io())
                }
            }
            .toSingle(Unit)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The loader is shown on subscription and hidden in doFinally, so it goes away
                // after success, error or disposal.
                view?.showLoading()
            }
            .doFinally {
                view?.hideLoading()
            }

        // A failure keeps the user on this screen with a mapped message, and the TryAgainClicked
        // handler runs this method again with the current set.
        addSubscription(
            request.subscribeSafe(
                onSuccess = {
                    routing.goToMain()
                },
                onError = {
                    view?.showError(mapError(it).errorMessage)
                }
            )
        )
    }

    // The local set only feeds the later upload; the interactor call applies the follow
    // immediately.
    private fun subscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.add(categoryId)
        interactor.subscribeCategory(categoryId, screen)
    }

    private fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.remove(categoryId)
        interactor.unsubscribeCategory(categoryId, screen)
    }

    // Items are added before the event streams are subscribed, and each stream subscription is
    // registered through addSubscription.
    override fun attachView(view: FollowCategoriesContract.View) {
        super.attachView(view)

        createCategoryItems()

        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.CategoryUnchecked::class.java)
                .subscribeSafe { event ->
                    unsubscribeCategory(event.categoryId, view.getScreen())
                }
        )

        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.CategoryChecked::class.java)
                .subscribeSafe { event ->
                    subscribeCategory(event.categoryId, view.getScreen())
                }
        )

        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.DoneClicked::class.java)
                .subscribeSafe {
                    handleSubscribedCategories()
                }
        )

        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.TryAgainClicked::class.java)
                .subscribeSafe {
                    handleSubscribedCategories()
                }
        )

        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.OnStartCalled::class.java)
                .subscribeSafe {
                    interactor.logStartView(view.getScreen())
                }
        )

        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.OnStopCalled::class.java)
                .subscribeSafe {
                    interactor.logStopView(view.getScreen())
                }
        )

        // This leaves without uploading the chosen ids, and follows already applied through the
        // interactor are not undone here.
        addSubscription(
            view.getUiEvents().ofType(FollowCategoriesContract.CloseWithoutSavingClicked::class.java)
                .subscribeSafe {
                    routing.goToMain()
                }
        )
    }

    override fun createInteractor() = FollowCategoriesContract.Module.interactor()

    override fun createRouting() = FollowCategoriesContract.Module.routing()
}
