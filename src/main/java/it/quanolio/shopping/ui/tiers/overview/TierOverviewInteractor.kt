package it.quanolio.shopping.ui.tiers.overview

import interactorbase.BaseInteractor

/**
 * Declares no members of its own; all behavior comes from BaseInteractor.
 */
class TierOverviewInteractor : BaseInteractor(),
    TierOverviewContract.Interactor
