/*
 * Shop details routing; all navigation comes from the shared details routing.
 */
package it.quanolio.shopping.ui.shops.details

import android.app.Activity
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

class ShopDetailsRouting : ViperDetailsRouting<Activity>(), ShopDetailsContract.Routing
