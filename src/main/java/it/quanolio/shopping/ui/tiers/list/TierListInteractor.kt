/*
 * Loads tiers from the repository and turns each into a list model holding its id, name and an
 * icon resolved through the resource provider.
 */
package it.quanolio.shopping.ui.tiers.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TierListInteractor : BaseRxInteractor(), TierListContract.Interactor, KoinComponent {

    private val tierRepository: ITierRepository by inject()

    private val resourceProvider: IResourceProvider by inject()


    override fun loadTiers(): Single<List<TiersListModel>> {
        // An empty repository list maps to an empty list, and repository errors pass through
        // unchanged.
        return tierRepository.getTiers().map { list -> list.map { tier -> TiersListModel(tier.id, tier.name, tier.getTierIcon(resourceProvider)) } }
    }
}
