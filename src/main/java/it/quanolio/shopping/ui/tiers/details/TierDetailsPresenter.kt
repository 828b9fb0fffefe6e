/*
 * Drives the tier details screen from the view's event stream once the view is attached. Back and
 * info clicks are sent to routing, while each tier-id event asks the view to load that tier's
 * rewards and starts an interactor lookup on the io scheduler. The result is shown on the main
 * thread, along with its action triggers. Every subscription is registered through addSubscription
 * on the base presenter.
 */
package it.quanolio.shopping.ui.tiers.details

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TierDetailsPresenter : BaseRxPresenter<TierDetailsContract.View, TierDetailsContract.Interactor, TierDetailsContract.Routing>(), KoinComponent {

    private val resourceProvider: IResourceProvider by inject()

    override fun attachView(view: TierDetailsContract.View) {
        super.attachView(view)

        // Filtered once and reused below as the only source of tier ids.
        val tierIdObtained: Observable<TierDetailsEvent.TierIdObtained> = view.uiEvents.ofType(TierDetailsEvent.TierIdObtained::class.java)

        addSubscription(view.uiEvents.ofType(TierDetailsEvent.BackArrowClicked::class.java)
                                    .subscribeSafe { routing.goBack() })

        addSubscription(view.uiEvents.ofType(TierDetailsEvent.InfoClicked::class.java)
                                    .subscribeSafe { routing.goToPointsAndRewards() })
        // tier data is loaded on a background scheduler and delivered on the main thread
        val tierInfo = tierIdObtained.doOnNext { view.loadTierRewards(it.id) }
                          .observeOn(Schedulers.io())
                          .flatMapSingle { interactor.getTierData(it.id) }
                          .observeOn(AndroidSchedulers.mainThread())

        addSubscription(tierInfo.subscribeSafe { tier ->
            view.showTierInfo(tier.name, tier.getTierIcon(resourceProvider), tier.description)
            showActionTriggers(view, tier)
        })
    }

    private fun showActionTriggers(view: TierDetailsContract.View, tier: TierData) {
        val actionTriggers = tier.actionTriggers
        // An empty trigger list hides the section instead of showing an empty one.
        if (actionTriggers.isNotEmpty()) {
            view.showTierActionTriggers(tier.name, actionTriggers)
        } else {
            view.hideTierActionTriggers()
        }
    }

    override fun createInteractor(): TierDetailsContract.Interactor = TierDetailsContract.Module.interactor()

    override fun createRouting(): TierDetailsContract.Routing = TierDetailsContract.Module.routing()
}
