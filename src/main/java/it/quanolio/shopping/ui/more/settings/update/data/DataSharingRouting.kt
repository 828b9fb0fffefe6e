package it.quanolio.shopping.ui.more.settings.update.data

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * The data-sharing screen leads nowhere; back is handled by its host.
 */
class DataSharingRouting : BaseRxRouting<Activity>(), DataSharingContract.Routing
