/*
 * Declares the chained setter surface for the mid-section row model, with each method returning
 * the builder so calls can be strung together before the model is added to an Epoxy controller.
 * MidSectionItem_ implements it and narrows every return type to itself, so callers holding the
 * concrete class keep its full API while chaining.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface MidSectionItemBuilder {
  MidSectionItemBuilder id(long id);

  MidSectionItemBuilder id(long id1, long id2);

  MidSectionItemBuilder id(@Nullable CharSequence key);

  MidSectionItemBuilder id(@Nullable CharSequence key1, long id2);

  MidSectionItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  MidSectionItemBuilder id(@Nullable Number... ids);

  /**
   * Sets the only row-specific value; MidSectionItem_ counts it in equals and hashCode, so
   * flipping it makes a diff see the row as changed.
   */
  MidSectionItemBuilder userFollowsShops(boolean userFollowsShops);

  MidSectionItemBuilder layout(@LayoutRes int layoutRes);

  MidSectionItemBuilder onBind(
      OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> onModelBoundListener);

  MidSectionItemBuilder onUnbind(
      OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> onModelUnboundListener);

  MidSectionItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityStateChangedListener);

  MidSectionItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityChangedListener);

  MidSectionItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
