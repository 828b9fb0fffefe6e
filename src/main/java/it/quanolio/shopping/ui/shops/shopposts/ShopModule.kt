package it.quanolio.shopping.ui.shops.shopposts

import it.quanolio.shopping.ui.posts.GetPostHtmlUseCase
import it.quanolio.shopping.ui.posts.IGetPostHtmlUseCase
import it.quanolio.shopping.ui.shops.viper.ShopCategoryMapper

import org.koin.dsl.module

val shopModule = module {
    // A new mapper is built on each lookup, with its subscriptions manager taken from the same
    // module graph.
    factory<ShopCategoryMapper> {
        ShopCategoryMapper(shopSubscriptionsManager = get())
    }
    // The post details screen and its web content load the post's HTML through this.
    factory<IGetPostHtmlUseCase> { GetPostHtmlUseCase(get(), get()) }
}
