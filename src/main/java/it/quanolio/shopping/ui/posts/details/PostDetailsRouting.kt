/*
 * Opens a shop through ShopDetailsNavigator using the routing's attached context; when
 * getRelatedContext returns null, the request is dropped.
 */
package it.quanolio.shopping.ui.posts.details

import android.app.Activity
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

internal class PostDetailsRouting : ViperDetailsRouting<Activity>(), PostDetailsContract.Routing
{
	override fun openDetailsOrShopPosts(shop: Shop)
	{
		getRelatedContext()?.also {
			ShopDetailsNavigator(it).openDetailsOrShopPosts(shop)
		}
	}
}
