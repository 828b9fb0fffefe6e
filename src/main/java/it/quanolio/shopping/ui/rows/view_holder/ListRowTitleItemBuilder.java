/*
 * Declares the chained setters for the list-row title model, each returning the builder so calls
 * can be strung together in one expression; ListRowTitleItem_ implements it and narrows every
 * return type to itself.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Chained setters for ListRowTitleItem_.
 */
public interface ListRowTitleItemBuilder {
  /**
   * The six id overloads all set the model's Epoxy id; the forms with several numbers or keys fold
   * those parts into a single id.
   */
  ListRowTitleItemBuilder id(long id);

  ListRowTitleItemBuilder id(@Nullable Number... ids);

  ListRowTitleItemBuilder id(long id1, long id2);

  ListRowTitleItemBuilder id(@Nullable CharSequence key);

  ListRowTitleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  ListRowTitleItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * title, seeAll and clickAction set the row's own content; the rest set the layout, the
   * lifecycle listeners and the grid span.
   */
  ListRowTitleItemBuilder title(String title);

  ListRowTitleItemBuilder seeAll(boolean seeAll);

  ListRowTitleItemBuilder clickAction(Function0<Unit> clickAction);

  ListRowTitleItemBuilder layout(@LayoutRes int layoutRes);

  /**
   * Passing null removes a listener set earlier.
   */
  ListRowTitleItemBuilder onBind(OnModelBoundListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelBoundListener);

  ListRowTitleItemBuilder onUnbind(OnModelUnboundListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelUnboundListener);

  ListRowTitleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelVisibilityStateChangedListener);

  ListRowTitleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelVisibilityChangedListener);

  /**
   * Null is accepted and leaves the span to Epoxy's default handling.
   */
  ListRowTitleItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
