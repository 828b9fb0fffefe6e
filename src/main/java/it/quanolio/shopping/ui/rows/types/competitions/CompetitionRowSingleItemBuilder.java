/*
 * A fluent interface for configuring a CompetitionRowSingleItem_ model. Each method sets one
 * property and returns the builder, so calls can be chained. CompetitionRowSingleItem_ implements
 * it with overrides that return its own type. It covers the model id, the competition data, the
 * image ratio and click action, the layout, the bind, unbind and visibility callbacks, and the
 * grid span.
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
 * Chained setters for CompetitionRowSingleItem_.
 */
public interface CompetitionRowSingleItemBuilder {
  /**
   * Every id overload produces a single Epoxy model id. Epoxy uses that id to match a model with
   * its earlier version when a controller rebuilds its models.
   */
  CompetitionRowSingleItemBuilder id(long id);

  CompetitionRowSingleItemBuilder id(@Nullable Number... ids);

  CompetitionRowSingleItemBuilder id(long id1, long id2);

  CompetitionRowSingleItemBuilder id(@Nullable CharSequence key);

  CompetitionRowSingleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  CompetitionRowSingleItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * The competition may be given as still loading or as loaded data.
   */
  CompetitionRowSingleItemBuilder item(Loadable<RowItem.Competition> item);

  CompetitionRowSingleItemBuilder imageRatio(float imageRatio);

  /**
   * The click action is a Kotlin function with no arguments; Java callers pass a lambda that
   * returns Unit.INSTANCE.
   */
  CompetitionRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

  /**
   * This replaces the default layout resource the model would otherwise use.
   */
  CompetitionRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  /**
   * The listener receives the model, its holder and the adapter position after each bind.
   */
  CompetitionRowSingleItemBuilder onBind(OnModelBoundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelBoundListener);

  CompetitionRowSingleItemBuilder onUnbind(OnModelUnboundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelUnboundListener);

  CompetitionRowSingleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityStateChangedListener);

  CompetitionRowSingleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityChangedListener);

  /**
   * The callback decides how many grid columns this model spans.
   */
  CompetitionRowSingleItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
