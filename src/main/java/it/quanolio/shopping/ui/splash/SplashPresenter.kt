/*
 * Drives the splash screen by subscribing several independent RxJava handlers to the attached
 * view's UI event stream. On AfterOnCreate it applies the splash config and expires cached rows
 * and regions. It then sends the user to the mall selector, starts content loading if a guest
 * already exists, or first creates an anonymous guest. Content loading chains deep-link routing
 * and the guest, organization and demographics refreshes into one Single<Response>, then either
 * routes onward or shows a retry dialog. Retry clicks, mall selection and LogoutHandled events all
 * re-enter that same loading path.
 */
package it.quanolio.shopping.ui.splash

import androidx.annotation.VisibleForTesting
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent.AfterOnCreate
import it.quanolio.shopping.ui.splash.SplashEvent.MallSelected
import it.quanolio.shopping.ui.splash.SplashEvent.RetryButtonClicked
import it.quanolio.shopping.util.subscribeSafe
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException

/**
 * Its use cases are resolved lazily through Koin's inject, so each is looked up the first time it
 * is used.
 */
class SplashPresenter : BaseRxPresenter<SplashContract.View, SplashContract.Interactor, SplashContract.Routing>(), KoinComponent {
  private val getString: IGetStringUseCase by inject()
  private val updateSentryScopeUseCase: IUpdateSentryScopeUseCase by inject()
  private val updatePushBackendsUseCase: IUpdatePushBackendsUseCase by inject()

  private fun Observable<UiEvent>.configSplashScreen(): Disposable = ofType(AfterOnCreate::class.java)
    .map { interactor.getSplashScreenConfig() }
    .subscribeSafe({ view?.setSplashScreenConfig(it) })

  /**
   * The hasGuest check is the inverse of the one in noActionsRequiredStart, so for a given event
   * with a selected mall only one of the two paths normally starts loading.
   */
  private fun Observable<UiEvent>.createAnonymousGuestIfNotPresent(): Disposable = this
    .filter { it is AfterOnCreate || it is SplashEvent.LogoutHandled }
    .filter { interactor.getMallGroupStrategy().hasSelectedMall() }
    .filter { !interactor.hasGuest() }
    .doOnNext { if (interactor.isFacebookProfileLoggedIn()) interactor.logOutFacebook() }
    .flatMapSingle {
      // Observing on the main thread before handleLoadingError keeps the view calls on the main
      // thread. onErrorReturn swallows the failure so that the outer flatMapSingle stays
      // subscribed and can react to later events.
      interactor.createAnonymousGuest()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .handleLoadingError()
        .map { interactor.updateGuest(it) }
        .flatMap { handleContentLoading() }
        .onErrorReturn { Unit }
    }
    .subscribeSafe()

  private fun Observable<UiEvent>.expireRowCache(): Disposable = ofType(AfterOnCreate::class.java)
    .subscribeOn(Schedulers.io())
    .subscribeSafe({
      interactor.expireRowsAndRegionsCache()
    })

  private fun Observable<UiEvent>.noActionsRequiredStart(): Disposable = this
    .filter { it is AfterOnCreate || it is SplashEvent.LogoutHandled }
    .filter { interactor.getMallGroupStrategy().hasSelectedMall() }
    .filter { interactor.hasGuest() }
    .flatMapSingle { handleContentLoading() }
    .subscribeSafe()

  /**
   * trackAppStarted fires on subscribe, before the callable reads the start data. A deep link
   * takes precedence over push data. The refreshes then run one after another, and onResponse
   * turns any upstream error into a Response.Error that routes to the retry dialog.
   */
  private fun handleContentLoading(): Single<Unit> =
    Single.fromCallable {
      view?.getAppStartData()
        ?.apply {
          if (deeplinkUri != null) routing.setDeeplinkDestination(deeplinkUri)
          else if (quanolioPushData != null) routing.setDeeplinkDestination(quanolioPushData)
          if (intentBundle != null) interactor.appStartedWithExtras(intentBundle)
        }
      Unit
    }
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .doOnSubscribe { interactor.trackAppStarted() }
      .refreshGuest()
      .refreshOrganization()
      .refreshDynamicDemographics()
      .observeOn(AndroidSchedulers.mainThread())
      .onResponse(
        onSuccess = {
          view?.setIdle(true)
          routeAfterContentLoaded()
        },
        onError = { result -> showRetryDialog(result.error) }
      )

  /**
   * The guest is refreshed only when logged in; otherwise a ready Success keeps the chain's type.
   * A failure here skips the later refreshes and reaches onResponse as an error.
   */
  private fun Single<Unit>.refreshGuest(): Single<Response> = this
    .flatMap {
      if (interactor.isLoggedIn()) interactor.refreshGuest().mapToResponse()
      else Single.just<Response>(Response.Success(Unit))
    }

  /**
   * This runs whether or not the user is logged in. It goes through the Observable overload of
   * mapToResponse, so a source that completes without emitting yields Success(Unit).
   */
  private fun Single<Response>.refreshOrganization(): Single<Response> = this
    .flatMap { interactor.refreshOrganization().toObservable<Unit>().subscribeOn(Schedulers.io()).mapToResponse() }

  private fun Single<Response>.refreshDynamicDemographics(): Single<Response> = this
    .flatMap {
      // Failures here become IgnorableError, which onResponse handles like success, so the
      // demographics refresh never opens the retry dialog.
      if (interactor.isLoggedIn()) interactor.refreshDynamicDemographics()
        .subscribeOn(Schedulers.io()).toObservable<Response>()
        .mapToResponse().ignoreError()
      else Single.just<Response>(Response.Success(Unit))
    }

  private fun showRetryDialog(e: Throwable) {
    view?.showRetryDialog(
      if (e.isServerOrConnectionError()) getString(R.string.error_connection_try_again)
      else getString(R.string.error_unknown_try_again)
    )
  }

  private fun Throwable.isServerOrConnectionError(): Boolean {
    // Only 5xx codes count: for example, 503 gives true while 404 gives false.
    val serverError = this is HttpException && code() > 499 && code() < 600
    val connectionError = this is SocketTimeoutException || this is UnknownHostException || this is ConnectException
    return serverError || connectionError
  }

  private fun Observable<UiEvent>.recreateActivityOnNetworkError(): Disposable =
    ofType(RetryButtonClicked::class.java)
      .flatMapSingle { handleContentLoading() }
      .subscribeSafe()

  /**
   * When no mall is selected and malls cannot be listed, this handler skips routing, and neither
   * loading handler passes its hasSelectedMall filter.
   */
  private fun Observable<UiEvent>.redirectToMallSelector(): Disposable = ofType(AfterOnCreate::class.java)
    .map { interactor.getMallGroupStrategy() }
    .filter { !it.hasSelectedMall() && it.canListMalls() }
    .subscribeSafe({ routing.goToMallSelector() })

  private fun Observable<UiEvent>.onMallSelected(): Disposable = ofType(MallSelected::class.java)
    .flatMapSingle { handleContentLoading() }
    .subscribeSafe()

  @VisibleForTesting
  fun routeAfterContentLoaded() {
    // Profile upgrade wins first, and logged-out users get the first-use redirect. Logged-in users
    // wait for an io-thread check of required demographics before routing, and that subscription
    // is tracked through addSubscription.
    if (interactor.shouldUpgradeProfile()) {
      routing.goToUpgradeProfile()
    } else {
      if (!interactor.isLoggedIn()) {
        routing.redirectBasedOnFirstUse()
      } else {
        interactor.hasUnsetRequiredDemographics()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeSafe({ hasUnsetRequiredDemographics ->
            if (hasUnsetRequiredDemographics) routing.goToDynamicDemographics()
            else routing.redirectBasedOnFirstUse()
          })
          .also { addSubscription(it) }
      }
    }
  }

  override fun attachView(view: SplashContract.View?) {
    super.attachView(view)
    // If the view or its uiEvents is null, no handlers are registered, but both use cases below
    // still run on every attach.
    view?.uiEvents?.let {
      listOf(
        it.configSplashScreen(),
        it.expireRowCache(),
        it.noActionsRequiredStart(),
        it.createAnonymousGuestIfNotPresent(),
        it.recreateActivityOnNetworkError(),
        it.redirectToMallSelector(),
        it.onMallSelected()
      ).forEach(this::addSubscription)
    }
    updateSentryScopeUseCase.invoke()
    updatePushBackendsUseCase.invoke()
  }

  override fun createInteractor(): SplashContract.Interactor = SplashContract.Module.interactor()

  override fun createRouting(): SplashContract.Routing = SplashContract.Module.routing()

  /**
   * Wraps whatever value the source emits in Response.Success.
   */
  private fun <T> Single<T>.mapToResponse(): Single<Response> = this.map { Response.Success(it) }

  // Takes the first emitted item, falling back to [first] when the source completes empty.
  @Suppress("UNCHECKED_CAST")
  private fun <T> Observable<T>.mapToResponse(first: T = Unit as T): Single<Response> = this.first(first).mapToResponse()

  /**
   * Upstream errors are caught before the thread switch, so the callbacks run on the main thread.
   * IgnorableError takes the success branch, and the final map discards the Response so callers
   * only see Unit.
   */
  private fun Single<Response>.onResponse(
    onSuccess: () -> Unit = {},
    onError: (Response.Error) -> Unit = {}
  ): Single<Unit> = this
    .onErrorReturn { Response.Error(it) }
    .observeOn(AndroidSchedulers.mainThread())
    .doOnSuccess {
      when (it) {
        is Response.Success -> onSuccess()
        is Response.Error -> onError(it)
        Response.IgnorableError -> onSuccess()
      }
    }
    .map { }

  private fun Single<Response>.ignoreError() = this
    .onErrorReturn { Response.IgnorableError }

  /**
   * This is a side effect only, because the error still propagates to the caller. Server and
   * connection errors show the retry dialog, while any other error logs out, and both logout
   * callbacks call handleLogoutCompleted.
   */
  private fun <T> Single<T>.handleLoadingError() = this
    .doOnError { error ->
      if (error.isServerOrConnectionError()) {
        showRetryDialog(error)
      } else {
        interactor.logout(
          { view?.handleLogoutCompleted() },
          { view?.handleLogoutCompleted() }
        )
      }
    }
}
