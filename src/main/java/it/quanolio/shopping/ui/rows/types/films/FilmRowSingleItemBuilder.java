/*
 * Declares the chained setters of the single film row model, each returning the builder so calls
 * can be strung together. It covers the id overloads, image ratio, film item and click action, the
 * layout, the bind, unbind and visibility listeners, and the span size callback.
 */
package it.quanolio.shopping.ui.rows.types.films;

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
 * Chained setters for FilmRowSingleItem_.
 */
public interface FilmRowSingleItemBuilder {
  /**
   * The id overloads give several ways to form the model's id, from numbers, strings or a mix of
   * both. Epoxy treats models with equal ids as the same row.
   */
  FilmRowSingleItemBuilder id(long id);

  FilmRowSingleItemBuilder id(@Nullable Number... ids);

  FilmRowSingleItemBuilder id(long id1, long id2);

  FilmRowSingleItemBuilder id(@Nullable CharSequence key);

  FilmRowSingleItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  FilmRowSingleItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * Plain float with no range check at this level; the model compares it with Float.compare.
   */
  FilmRowSingleItemBuilder imageRatio(float imageRatio);

  /**
   * The item is a Loadable, so a row can stand for a film that is still loading.
   */
  FilmRowSingleItemBuilder item(Loadable<RowItem.Film> item);

  FilmRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

  FilmRowSingleItemBuilder layout(@LayoutRes int layoutRes);

  FilmRowSingleItemBuilder onBind(OnModelBoundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelBoundListener);

  FilmRowSingleItemBuilder onUnbind(OnModelUnboundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelUnboundListener);

  FilmRowSingleItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityStateChangedListener);

  FilmRowSingleItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityChangedListener);

  /**
   * Passing null leaves span sizing to the base class.
   */
  FilmRowSingleItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
