package it.quanolio.shopping.ui.tiers.overview

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

/**
 * Declares no members of its own; all behavior comes from BaseRxInteractor.
 */
class TierOverviewInteractor : BaseRxInteractor(),
    TierOverviewContract.Interactor
