/*
 * Turns follow-shop clicks into a follow-X-shops reward request once enough shops are followed,
 * and reports progress to the view. Each click or retry reloads the shops from the interactor and
 * keeps the ids that the subscriptions manager reports as followed. startFollowShops then merges
 * an immediate loading state, two timers and the interactor request into one state stream, which
 * is handled on the main thread. That stream ends at the first Success or Error, which also
 * disposes the pending timers. The click path and that stream share the isProcessingRequest flag
 * and the goal field.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit

/**
 * goal is the number of followed shops required. It is set to null after a success, which blocks
 * the click path from then on.
 */
class FollowShopsPresenter(private var goal: Int?)
    : BaseRxPresenter<FollowShopsContract.View,
        FollowShopsContract.Interactor,
        FollowShopsContract.Routing>(), KoinComponent {

    companion object {
        // After this delay the view switches to the longer loading state
        const val MAX_EXPECTED_REQUEST_DURATION: Long = 8000
        // After this delay the request is treated as failed
        const val SCANNING_TERMINATION_THRESHOLD: Long = 20000
    }

    /**
     * Loading and LongerLoading only update the view, while Success and Error are terminal and end
     * the stream built in startFollowShops.
     */
    sealed class FollowShopsState {
        object Loading : FollowShopsState()
        object LongerLoading : FollowShopsState()
        data class Success(val result: ActionResult): FollowShopsState()
        object Error : FollowShopsState()
    }

    private val subscriptionsManager: IShopSubscriptionsManager by inject()
    /**
     * Set when a request starts and cleared on Error or Success. Only the click path checks it, so
     * clicks during a request are dropped.
     */
    private var isProcessingRequest: Boolean = false

    private fun checkFollowXShopsGoal(uiEvents: Observable<FollowShopsEvent>) =
            uiEvents.ofType(FollowShopsEvent.FollowShopClicked::class.java)
                    .map {
                        interactor.loadShops()
                                .map { shop ->
                                    shop.id
                                }
                                .filter { id ->
                                    subscriptionsManager.isFollowed(id)
                                }
                    }
                    .filter { shopIds ->
                        val currentGoal = goal
                        // With goal 3 and followed ids [4, 7, 9], the size 3 >= 3 passes. With two
                        // ids, a null goal or a request in flight, the click is dropped.
                        currentGoal != null && shopIds.size >= currentGoal && !isProcessingRequest
                    }
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { subscribedShopsId ->
                        startFollowShops(subscribedShopsId)
                    }
                    .subscribeSafe()

    private fun startFollowShops(subscribedShopsId: List<Int>): Completable {
        isProcessingRequest = true
        // Example for a request that answers after 10 s: Loading at 0, LongerLoading at 8 s,
        // Success at 10 s, and firstElement then disposes the 20 s Error timer. If no answer
        // arrives by 20 s, the timer's Error is shown instead. A failed request is mapped to Error
        // rather than terminating the merge.
        return Observable.merge(
                Observable.just(FollowShopsState.Loading),
                Observable.timer(MAX_EXPECTED_REQUEST_DURATION, TimeUnit.MILLISECONDS).map { FollowShopsState.LongerLoading },
                Observable.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS).map { FollowShopsState.Error },
                interactor.followXShops(subscribedShopsId)
                        .subscribeOn(Schedulers.io())
                        .map<FollowShopsState> { FollowShopsState.Success(it) }
                        .onErrorResumeNext { Single.just(FollowShopsState.Error) }
                        .toObservable()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    when (it) {
                        FollowShopsState.Loading -> view?.showLoading()
                        FollowShopsState.LongerLoading -> view?.showLongLoading()
                        FollowShopsState.Error -> {
                            view?.showError()
                            isProcessingRequest = false
                        }
                        is FollowShopsState.Success -> {
                            // `also` returns the non-null reward, so the elvis branch runs only
                            // when the result has no reward.
                            it.result.reward?.also { reward ->
                                routing.goToActionRewardSuccessScreen(it.result.title, it.result.message, reward)
                            } ?: view?.showSuccess(it.result.message)
                            isProcessingRequest = false
                            goal = null
                        }
                    }
                }
                .observeOn(Schedulers.io())
                .filter {
                    // Only terminal states pass, so firstElement takes the first of them and
                    // completes, cancelling the remaining sources.
                    it is FollowShopsState.Success || it is FollowShopsState.Error
                }
                .firstElement()
                .ignoreElement()
    }

    /**
     * Retry path: unlike the click path, it checks neither goal nor isProcessingRequest, so every
     * retry event starts a request.
     */
    private fun tryAgain(uiEvents: Observable<FollowShopsEvent>) =
            uiEvents.ofType(FollowShopsEvent.TryAgainClicked::class.java)
                    .map {
                        interactor.loadShops()
                                .map { shop ->
                                    shop.id
                                }
                                .filter { id ->
                                    subscriptionsManager.isFollowed(id)
                                }
                    }
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { subscribedShopsId ->
                        startFollowShops(subscribedShopsId)
                    }
                    .subscribeSafe()

    override fun attachView(view: FollowShopsContract.View?) {
        super.attachView(view)
        // Both streams read the same uiEvents observable, and each filters for its own event type.
        view?.also { nnView ->
            listOf(
                    checkFollowXShopsGoal(nnView.uiEvents),
                    tryAgain(nnView.uiEvents)
            )
                    .forEach {
                        addSubscription(it)
                    }
        }
    }

    override fun createInteractor(): FollowShopsContract.Interactor =
            FollowShopsContract.Module.interactor()

    override fun createRouting(): FollowShopsContract.Routing =
            FollowShopsContract.Module.routing()

}
