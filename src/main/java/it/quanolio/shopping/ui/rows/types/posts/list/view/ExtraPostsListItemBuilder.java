/*
 * Declares the chained setters for configuring an ExtraPostsListItem_ model. They cover identity
 * through the id overloads and content through item and extraShop. They also set two click
 * callbacks, a loading flag, a layout override, and lifecycle and visibility listeners typed to
 * that model and ExtraPostsListViewHolder. Each method returns the builder, so a model can be
 * configured in one chain; ExtraPostsListItem_ implements every one by returning itself.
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
 * Chained setters for ExtraPostsListItem_.
 */
public interface ExtraPostsListItemBuilder {
  /**
   * The id overloads accept a long, several numbers, two longs, strings, or a string plus a long,
   * and each call passes straight to EpoxyModel's matching id method.
   */
  ExtraPostsListItemBuilder id(long id);

  ExtraPostsListItemBuilder id(@Nullable Number... ids);

  ExtraPostsListItemBuilder id(long id1, long id2);

  ExtraPostsListItemBuilder id(@Nullable CharSequence key);

  ExtraPostsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  ExtraPostsListItemBuilder id(@Nullable CharSequence key1, long id2);

  ExtraPostsListItemBuilder item(RowItem.Post item);

  ExtraPostsListItemBuilder extraShop(RowItem.ExtraShops extraShop);

  ExtraPostsListItemBuilder clickAction(Function0<Unit> clickAction);

  ExtraPostsListItemBuilder onPostClicked(Function0<Unit> onPostClicked);

  ExtraPostsListItemBuilder showLoading(boolean showLoading);

  ExtraPostsListItemBuilder layout(@LayoutRes int layoutRes);

  ExtraPostsListItemBuilder onBind(OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelBoundListener);

  ExtraPostsListItemBuilder onUnbind(OnModelUnboundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelUnboundListener);

  ExtraPostsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityStateChangedListener);

  ExtraPostsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityChangedListener);

  ExtraPostsListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
