/*
 * Logs the start and stop of a demographics page view for a field key, writing a Timber debug line
 * and then passing the key to Events.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import it.quanolio.shopping.util.events.model.Events

import timber.log.Timber

class DemographicsFragmentInteractor : BaseRxInteractor(), DemographicsFragmentContract.Interactor {

    override fun logScreenViewStartEvent(field: String) {
        Timber.d("startng tracking for $field")
        Events.startDemographics(field)
    }

    override fun logScreenViewStopEvent(field: String) {
        Timber.d("stoping tracking for $field")
        Events.stopDemographicsView(field)
    }
}
