/*
 * Declares the chained setters of the competition list model, each returning the builder so calls
 * can be strung together. It covers the id overloads, the competition item and click action, the
 * layout, the bind, unbind and visibility listeners, and the span size callback.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view;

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
 * Chained setters for CompetitionsListItem_.
 */
public interface CompetitionsListItemBuilder {
  /**
   * The id overloads give several ways to form the model's id, from numbers, strings or a mix of
   * both. Epoxy treats models with equal ids as the same row.
   */
  CompetitionsListItemBuilder id(long id);

  CompetitionsListItemBuilder id(@Nullable Number... ids);

  CompetitionsListItemBuilder id(long id1, long id2);

  CompetitionsListItemBuilder id(@Nullable CharSequence key);

  CompetitionsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  CompetitionsListItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * The item is a Loadable, so a row can stand for a competition that is still loading.
   */
  CompetitionsListItemBuilder item(Loadable<RowItem.Competition> item);

  /**
   * The click action takes no arguments and returns Unit.
   */
  CompetitionsListItemBuilder clickAction(Function0<Unit> clickAction);

  CompetitionsListItemBuilder layout(@LayoutRes int layoutRes);

  CompetitionsListItemBuilder onBind(OnModelBoundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelBoundListener);

  CompetitionsListItemBuilder onUnbind(OnModelUnboundListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelUnboundListener);

  CompetitionsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityStateChangedListener);

  CompetitionsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionsListItem_, CompetitionsListViewHolder> onModelVisibilityChangedListener);

  /**
   * Passing null leaves span sizing to the base class.
   */
  CompetitionsListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
