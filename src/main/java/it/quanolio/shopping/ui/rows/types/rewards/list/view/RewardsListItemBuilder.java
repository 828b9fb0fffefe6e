/*
 * Declares the chained calls that configure a reward row model. item takes a Loadable reward, so a
 * row can also carry a placeholder such as Loadable.LoadingObject. clickAction sets the tap
 * handler, and the remaining calls set identity, layout, span and listeners. RewardsListItem_
 * implements each call and returns itself, which keeps a chain on the concrete model type.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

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
 * Chained setters for RewardsListItem_.
 */
public interface RewardsListItemBuilder {
  /**
   * Use one id form per row and keep it stable across builds, so the list diff can match the row
   * with its previous version.
   */
  RewardsListItemBuilder id(long id);

  RewardsListItemBuilder id(@Nullable Number... ids);

  RewardsListItemBuilder id(long id1, long id2);

  RewardsListItemBuilder id(@Nullable CharSequence key);

  RewardsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  RewardsListItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * Accepts any Loadable value, including a Loadable.LoadingObject placeholder.
   */
  RewardsListItemBuilder item(Loadable<RowItem.Reward> item);

  RewardsListItemBuilder clickAction(Function0<Unit> clickAction);

  /**
   * A replacement layout must still provide the views that RewardsListViewHolder binds.
   */
  RewardsListItemBuilder layout(@LayoutRes int layoutRes);

  RewardsListItemBuilder onBind(OnModelBoundListener<RewardsListItem_, RewardsListViewHolder> onModelBoundListener);

  RewardsListItemBuilder onUnbind(OnModelUnboundListener<RewardsListItem_, RewardsListViewHolder> onModelUnboundListener);

  RewardsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardsListItem_, RewardsListViewHolder> onModelVisibilityStateChangedListener);

  RewardsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardsListItem_, RewardsListViewHolder> onModelVisibilityChangedListener);

  RewardsListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
