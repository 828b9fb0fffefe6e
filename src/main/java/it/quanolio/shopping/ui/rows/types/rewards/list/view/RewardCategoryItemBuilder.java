/*
 * Declares the chained calls that configure a category chip model. Each call returns the builder,
 * so a chip can be set up in one expression, and RewardCategoryItem_ implements every call with
 * its own type as the return type. The id overloads, name, selected and clickAction shape the row.
 * onBind, onUnbind and the two visibility hooks attach listeners.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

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
 * Chained setters for RewardCategoryItem_.
 */
public interface RewardCategoryItemBuilder {
  /**
   * Each id overload sets the model's single identity, which the list diff uses to match old and
   * new rows. Use one form per row and keep it stable across builds.
   */
  RewardCategoryItemBuilder id(long id);

  RewardCategoryItemBuilder id(@Nullable Number... ids);

  RewardCategoryItemBuilder id(long id1, long id2);

  RewardCategoryItemBuilder id(@Nullable CharSequence key);

  RewardCategoryItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  RewardCategoryItemBuilder id(@Nullable CharSequence key1, long id2);

  RewardCategoryItemBuilder name(String name);

  RewardCategoryItemBuilder selected(boolean selected);

  RewardCategoryItemBuilder clickAction(Function0<Unit> clickAction);

  /**
   * A replacement layout must still contain a TextView with id name, because the holder binds to
   * that view.
   */
  RewardCategoryItemBuilder layout(@LayoutRes int layoutRes);

  RewardCategoryItemBuilder onBind(OnModelBoundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelBoundListener);

  RewardCategoryItemBuilder onUnbind(OnModelUnboundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelUnboundListener);

  RewardCategoryItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityStateChangedListener);

  RewardCategoryItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityChangedListener);

  RewardCategoryItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
