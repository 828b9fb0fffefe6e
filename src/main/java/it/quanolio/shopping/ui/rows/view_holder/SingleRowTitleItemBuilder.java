/*
 * Declares the chained setters for the single-row title model, each returning the builder so that
 * calls chain; SingleRowTitleItem_ implements it with itself as the return type.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;


/**
 * Chained setters for SingleRowTitleItem_.
 */
public interface SingleRowTitleItemBuilder {
  /**
   * Every id overload sets the model's Epoxy id; the multi-part forms combine their numbers or
   * keys into one id.
   */
  SingleRowTitleItemBuilder id(long id);

  SingleRowTitleItemBuilder id(@Nullable Number... ids);

  SingleRowTitleItemBuilder id(long id1, long id2);

  SingleRowTitleItemBuilder id(@Nullable CharSequence key);

  SingleRowTitleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  SingleRowTitleItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * The only content setter; the rest choose layout, lifecycle listeners and span size.
   */
  SingleRowTitleItemBuilder title(String title);

  SingleRowTitleItemBuilder layout(@LayoutRes int layoutRes);

  /**
   * A null listener removes one set earlier.
   */
  SingleRowTitleItemBuilder onBind(OnModelBoundListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelBoundListener);

  SingleRowTitleItemBuilder onUnbind(OnModelUnboundListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelUnboundListener);

  SingleRowTitleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelVisibilityStateChangedListener);

  SingleRowTitleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelVisibilityChangedListener);

  /**
   * Null keeps Epoxy's default span handling.
   */
  SingleRowTitleItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
