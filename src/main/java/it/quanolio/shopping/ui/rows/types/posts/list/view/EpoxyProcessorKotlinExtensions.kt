/*
 * Kotlin builder helpers for Epoxy: each one creates a generated model, runs the initializer
 * lambda on it and adds it to the collector.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.postsListItem(modelInitializer: PostsListItemBuilder.() -> Unit) {
    add(PostsListItem_().apply { modelInitializer() })
}

fun ModelCollector.extraPostsListItem(modelInitializer: ExtraPostsListItemBuilder.() -> Unit) {
    add(ExtraPostsListItem_().apply { modelInitializer() })
}
