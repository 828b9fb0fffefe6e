/*
 * Finds one tier by scanning the repository's whole tier list.
 */
package it.quanolio.shopping.ui.tiers.details

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.ui.tiers.model.TierData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TierDetailsInteractor : BaseRxInteractor(), TierDetailsContract.Interactor, KoinComponent {

    /**
     * Koin resolves this on first use, not when the interactor is built.
     */
    private val tierRepository: ITierRepository by inject()

    /**
     * Fails with NoSuchElementException when no tier has this id.
     */
    override fun getTierData(id: Int): Single<TierData> =
        tierRepository.getTiers().map { tiers -> tiers.first { it.id == id } }
}
