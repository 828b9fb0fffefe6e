/*
 * A fluent interface for configuring a CompetitionsRowListItem_ model. Each method sets one
 * property and returns the builder for chaining, and CompetitionsRowListItem_ implements every
 * method with overrides typed to itself. Besides the id, layout, callbacks and span, it carries
 * the competition, its image ratio, a flag for loading states and the click action.
 */
package it.quanolio.shopping.ui.rows.types.competitions;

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
 * Chained setters for CompetitionsRowListItem_.
 */
public interface CompetitionsRowListItemBuilder {
  /**
   * Each id overload turns its arguments into one Epoxy model id. Epoxy uses that id to pair a
   * model with its earlier version when the controller rebuilds.
   */
  CompetitionsRowListItemBuilder id(long id);

  CompetitionsRowListItemBuilder id(@Nullable Number... ids);

  CompetitionsRowListItemBuilder id(long id1, long id2);

  CompetitionsRowListItemBuilder id(@Nullable CharSequence key);

  CompetitionsRowListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  CompetitionsRowListItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * The competition is passed as a Loadable, so the row can be handed an item that is still
   * loading.
   */
  CompetitionsRowListItemBuilder item(Loadable<RowItem.Competition> item);

  CompetitionsRowListItemBuilder imageRatio(float imageRatio);

  /**
   * This switches loading states on or off; the model's reset sets it back to false.
   */
  CompetitionsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

  /**
   * Java callers pass a lambda that returns Unit.INSTANCE, because this is a Kotlin function type.
   */
  CompetitionsRowListItemBuilder clickAction(Function0<Unit> clickAction);

  CompetitionsRowListItemBuilder layout(@LayoutRes int layoutRes);

  /**
   * The listener gets the model, the holder and the adapter position after every bind.
   */
  CompetitionsRowListItemBuilder onBind(OnModelBoundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelBoundListener);

  CompetitionsRowListItemBuilder onUnbind(OnModelUnboundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelUnboundListener);

  CompetitionsRowListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityStateChangedListener);

  CompetitionsRowListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityChangedListener);

  /**
   * The callback sets how many grid columns this model occupies.
   */
  CompetitionsRowListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
