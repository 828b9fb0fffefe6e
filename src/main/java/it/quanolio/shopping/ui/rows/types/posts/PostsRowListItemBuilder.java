/*
 * Declares the chained setters for PostsRowListItem_, the model for one post in a posts row; every
 * method returns the builder so setup reads as a single chain. It offers an image ratio and a
 * loading-states flag alongside the post item, the click action, ids, the layout, the lifecycle
 * listeners and the span size.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Chained setters for PostsRowListItem_.
 */
public interface PostsRowListItemBuilder {
  /**
   * The id overloads derive identity from a long, numbers, two longs, a text key, several text
   * keys, or a text key with a long.
   */
  PostsRowListItemBuilder id(long id);

  PostsRowListItemBuilder id(@Nullable Number... ids);

  PostsRowListItemBuilder id(long id1, long id2);

  PostsRowListItemBuilder id(@Nullable CharSequence key);

  PostsRowListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  PostsRowListItemBuilder id(@Nullable CharSequence key1, long id2);

  PostsRowListItemBuilder imageRatio(float imageRatio);

  PostsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

  /**
   * The post comes wrapped in Loadable, matching the loading default that PostsRowListItem_.reset
   * installs.
   */
  PostsRowListItemBuilder item(Loadable<RowItem.Post> item);

  PostsRowListItemBuilder clickAction(Function0<Unit> clickAction);

  PostsRowListItemBuilder layout(@LayoutRes int layoutRes);

  PostsRowListItemBuilder onBind(OnModelBoundListener<PostsRowListItem_, PostsRowListViewHolder> onModelBoundListener);

  PostsRowListItemBuilder onUnbind(OnModelUnboundListener<PostsRowListItem_, PostsRowListViewHolder> onModelUnboundListener);

  PostsRowListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityStateChangedListener);

  PostsRowListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityChangedListener);

  PostsRowListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
