/*
 * Declares the chained setter surface for a single post row model, implemented by
 * PostRowSingleItem_ with each method returning that class. Besides the id and Epoxy lifecycle
 * setters, it carries the post as a Loadable, a float imageRatio and a no-argument click callback.
 * Each of these three values takes part in the model's equality.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public interface PostRowSingleItemBuilder {
  PostRowSingleItemBuilder id(long id);

  PostRowSingleItemBuilder id(long id1, long id2);

  PostRowSingleItemBuilder id(@Nullable CharSequence key);

  PostRowSingleItemBuilder id(@Nullable CharSequence key1, long id2);

  PostRowSingleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  PostRowSingleItemBuilder id(@Nullable Number... ids);

  /**
   * After reset in PostRowSingleItem_ this holds a Loadable.LoadingObject rather than null, and
   * equals compares it with equals.
   */
  PostRowSingleItemBuilder item(Loadable<RowItem.Post> item);

  PostRowSingleItemBuilder imageRatio(float imageRatio);

  /**
   * The callback takes no arguments. PostRowSingleItem_ compares it with equals, so a freshly
   * created lambda on each build usually makes the model differ.
   */
  PostRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

  PostRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  PostRowSingleItemBuilder onBind(
      OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelBoundListener);

  PostRowSingleItemBuilder onUnbind(
      OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelUnboundListener);

  PostRowSingleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityStateChangedListener);

  PostRowSingleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityChangedListener);

  PostRowSingleItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
