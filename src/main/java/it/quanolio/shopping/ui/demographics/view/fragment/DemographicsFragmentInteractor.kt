package it.quanolio.shopping.ui.demographics.view.fragment

import a5.BaseInteractor

import it.quanolio.shopping.util.events.model.Events

import ta.a_2

class DemographicsFragmentInteractor : BaseInteractor(), DemographicsFragmentContract.Interactor {

    /**
     * The field key is passed unchanged to Events; start and stop use separate Events calls.
     */
    override fun logScreenViewStartEvent(field: String) {
        a_2.a("startng tracking for $field")
        Events.startDemographics(field)
    }

    override fun logScreenViewStopEvent(field: String) {
        a_2.a("stoping tracking for $field")
        Events.stopDemographicsView(field)
    }
}
