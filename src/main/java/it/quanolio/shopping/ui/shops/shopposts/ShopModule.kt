package it.quanolio.shopping.ui.shops.shopposts

import it.quanolio.shopping.ui.shops.viper.ShopCategoryMapper

import org.koin.dsl.module

val shopModule = module {
    // A new mapper is built on each lookup, with its subscriptions manager taken from the same
    // module graph.
    factory<ShopCategoryMapper> {
        ShopCategoryMapper(shopSubscriptionsManager = get())
    }
}
