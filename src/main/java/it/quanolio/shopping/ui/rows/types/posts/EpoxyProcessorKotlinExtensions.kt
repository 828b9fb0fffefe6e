/*
 * Gives ModelCollector one builder per generated post model: each creates the model, runs the
 * caller's initializer on it, then adds it, so attributes are set before the collector receives
 * it.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.postRowSingleItem(
  modelInitializer: PostRowSingleItemBuilder.() -> Unit
) {
  PostRowSingleItem_().apply(modelInitializer)
      .also { add(it) }
}

inline fun ModelCollector.midSectionItem(
  modelInitializer: MidSectionItemBuilder.() -> Unit
) {
  MidSectionItem_().apply(modelInitializer)
      .also { add(it) }
}

inline fun ModelCollector.postsRowListItem(
  modelInitializer: PostsRowListItemBuilder.() -> Unit
) {
  PostsRowListItem_().apply(modelInitializer)
      .also { add(it) }
}
