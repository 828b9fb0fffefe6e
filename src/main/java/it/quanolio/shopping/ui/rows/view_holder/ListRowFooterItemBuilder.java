/*
 * Declares the chainable setters for configuring the footer text model in an Epoxy controller.
 * Each setter returns the builder so calls can be strung together, and the model class implements
 * them with itself as the return type. Only description is specific to this row; the rest set
 * identity, layout, lifecycle and visibility callbacks, and grid span.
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
 * Chained setters for ListRowFooterItem_.
 */
public interface ListRowFooterItemBuilder {
  /**
   * Each id overload reduces its arguments to the one identity Epoxy uses to match this model
   * across rebuilds.
   */
  ListRowFooterItemBuilder id(long id);

  ListRowFooterItemBuilder id(@Nullable Number... ids);

  ListRowFooterItemBuilder id(long id1, long id2);

  ListRowFooterItemBuilder id(@Nullable CharSequence key);

  ListRowFooterItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  ListRowFooterItemBuilder id(@Nullable CharSequence key1, long id2);

  ListRowFooterItemBuilder description(String description);

  ListRowFooterItemBuilder layout(@LayoutRes int layoutRes);

  ListRowFooterItemBuilder onBind(OnModelBoundListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelBoundListener);

  ListRowFooterItemBuilder onUnbind(OnModelUnboundListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelUnboundListener);

  ListRowFooterItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelVisibilityStateChangedListener);

  ListRowFooterItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelVisibilityChangedListener);

  ListRowFooterItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
