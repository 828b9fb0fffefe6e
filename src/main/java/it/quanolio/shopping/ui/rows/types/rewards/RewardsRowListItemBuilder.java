/*
 * Declares the chained setters for a RewardsRowListItem_ model: the id overloads, an image ratio,
 * a reward wrapped in Loadable, a click callback, a loading-states switch and a layout override.
 * It also covers lifecycle and visibility listeners typed to RewardsRowViewHolder.
 * RewardsRowListItem_ implements each setter by returning itself, so one chain configures a whole
 * model.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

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
 * Chained setters for RewardsRowListItem_.
 */
public interface RewardsRowListItemBuilder {
  RewardsRowListItemBuilder id(long id);

  RewardsRowListItemBuilder id(@Nullable Number... ids);

  RewardsRowListItemBuilder id(long id1, long id2);

  RewardsRowListItemBuilder id(@Nullable CharSequence key);

  RewardsRowListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  RewardsRowListItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * RewardsRowListItem_ compares this value with Float.compare, so 0.0f and -0.0f count as
   * different ratios.
   */
  RewardsRowListItemBuilder imageRatio(float imageRatio);

  /**
   * After reset in RewardsRowListItem_ this holds a new Loadable.LoadingObject rather than null.
   */
  RewardsRowListItemBuilder item(Loadable<RowItem.Reward> item);

  RewardsRowListItemBuilder clickAction(Function0<Unit> clickAction);

  RewardsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

  RewardsRowListItemBuilder layout(@LayoutRes int layoutRes);

  RewardsRowListItemBuilder onBind(OnModelBoundListener<RewardsRowListItem_, RewardsRowViewHolder> onModelBoundListener);

  RewardsRowListItemBuilder onUnbind(OnModelUnboundListener<RewardsRowListItem_, RewardsRowViewHolder> onModelUnboundListener);

  RewardsRowListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardsRowListItem_, RewardsRowViewHolder> onModelVisibilityStateChangedListener);

  RewardsRowListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardsRowListItem_, RewardsRowViewHolder> onModelVisibilityChangedListener);

  RewardsRowListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
