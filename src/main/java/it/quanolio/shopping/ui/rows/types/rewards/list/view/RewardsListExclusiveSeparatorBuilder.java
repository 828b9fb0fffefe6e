/*
 * Declares the chained calls that configure a separator model. message sets the shown text. The id
 * overloads, layout and spanSizeOverride set identity and placement, and onBind, onUnbind and the
 * two visibility hooks attach listeners. Every call returns the builder, and
 * RewardsListExclusiveSeparator_ implements each one with itself as the return type, so a chain
 * stays on the concrete model.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;


/**
 * Chained setters for RewardsListExclusiveSeparator_.
 */
public interface RewardsListExclusiveSeparatorBuilder {
  /**
   * Pick one id form per row and keep it stable across builds, so the list diff can match the
   * separator to its earlier version.
   */
  RewardsListExclusiveSeparatorBuilder id(long id);

  RewardsListExclusiveSeparatorBuilder id(@Nullable Number... ids);

  RewardsListExclusiveSeparatorBuilder id(long id1, long id2);

  RewardsListExclusiveSeparatorBuilder id(@Nullable CharSequence key);

  RewardsListExclusiveSeparatorBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  RewardsListExclusiveSeparatorBuilder id(@Nullable CharSequence key1, long id2);

  RewardsListExclusiveSeparatorBuilder message(String message);

  /**
   * A replacement layout must still contain a TextView with id message, because the holder binds
   * to that view.
   */
  RewardsListExclusiveSeparatorBuilder layout(@LayoutRes int layoutRes);

  RewardsListExclusiveSeparatorBuilder onBind(OnModelBoundListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelBoundListener);

  RewardsListExclusiveSeparatorBuilder onUnbind(OnModelUnboundListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelUnboundListener);

  RewardsListExclusiveSeparatorBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelVisibilityStateChangedListener);

  RewardsListExclusiveSeparatorBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelVisibilityChangedListener);

  RewardsListExclusiveSeparatorBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
