/*
 * Chainable setter contract for a reward row model: every method returns the builder so calls can
 * be strung together, and RewardRowSingleItem_ implements it with its own type as the return type.
 * It covers the id overloads, the reward wrapped in Loadable, the image ratio, a click callback,
 * the lifecycle and visibility listeners, and layout and span-size overrides. Code that holds only
 * this interface cannot read the values back, since it declares no getters.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public interface RewardRowSingleItemBuilder {
  RewardRowSingleItemBuilder id(long id);

  RewardRowSingleItemBuilder id(long id1, long id2);

  RewardRowSingleItemBuilder id(@androidx.annotation.Nullable CharSequence key);

  RewardRowSingleItemBuilder id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2Extras);

  RewardRowSingleItemBuilder id(@androidx.annotation.Nullable CharSequence key1, long key2);

  /**
   * Builds the id from a hash of all given numbers, so the same inputs give the same id.
   */
  RewardRowSingleItemBuilder id(@androidx.annotation.Nullable Number... _epoxyIdHashCodeInputs);

  /**
   * Taking a Loadable lets the row be configured before the reward is available; the
   * implementation's reset uses a loading value as the default.
   */
  RewardRowSingleItemBuilder item(Loadable<RowItem.Reward> item);

  RewardRowSingleItemBuilder imageRatio(float imageRatio);

  RewardRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

  RewardRowSingleItemBuilder onBind(OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onUnbind(OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener);

  RewardRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  RewardRowSingleItemBuilder spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
