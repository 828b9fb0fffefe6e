package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * A page leads nowhere by itself; the activity routes.
 */
class DemographicsFragmentRouting : BaseRxRouting<Activity>(), DemographicsFragmentContract.Routing
