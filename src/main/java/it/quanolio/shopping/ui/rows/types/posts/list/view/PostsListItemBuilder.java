/*
 * Declares the chained setters for a PostsListItem_ model: the id overloads, a RowItem.Post, a
 * loading flag, one click callback and a layout override. It also covers bound, unbound and
 * visibility listeners typed to PostsListItem_ and PostsListItemViewHolder. Unlike the extra-posts
 * builder it has no extraShop or onPostClicked setter. Every method returns the builder itself, so
 * a whole configuration reads as one chain.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.RowItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Chained setters for PostsListItem_.
 */
public interface PostsListItemBuilder {
  PostsListItemBuilder id(long id);

  PostsListItemBuilder id(@Nullable Number... ids);

  PostsListItemBuilder id(long id1, long id2);

  PostsListItemBuilder id(@Nullable CharSequence key);

  PostsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  PostsListItemBuilder id(@Nullable CharSequence key1, long id2);

  PostsListItemBuilder item(RowItem.Post item);

  PostsListItemBuilder showLoading(boolean showLoading);

  PostsListItemBuilder clickAction(Function0<Unit> clickAction);

  PostsListItemBuilder layout(@LayoutRes int layoutRes);

  /**
   * The listener types carry PostsListItem_ and its holder, so callbacks receive the concrete
   * model and holder without casting.
   */
  PostsListItemBuilder onBind(OnModelBoundListener<PostsListItem_, PostsListItemViewHolder> onModelBoundListener);

  PostsListItemBuilder onUnbind(OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder> onModelUnboundListener);

  PostsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder> onModelVisibilityStateChangedListener);

  PostsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder> onModelVisibilityChangedListener);

  PostsListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
