/*
 * Declares the chained setters for FilmsRowListItem_, the model that shows one film in a films
 * row. Each setter returns the builder, so ids, options, the film, the click callback, the layout
 * and the listeners can all be set in one expression before the model is added to a controller.
 * The implementing class narrows every return type to itself.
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
 * Chained setters for FilmsRowListItem_.
 */
public interface FilmsRowListItemBuilder {
  /**
   * The id overloads build the model's identity from one long, a list of numbers, two longs, one
   * text key, several text keys, or a text key with a long.
   */
  FilmsRowListItemBuilder id(long id);

  FilmsRowListItemBuilder id(@Nullable Number... ids);

  FilmsRowListItemBuilder id(long id1, long id2);

  FilmsRowListItemBuilder id(@Nullable CharSequence key);

  FilmsRowListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  FilmsRowListItemBuilder id(@Nullable CharSequence key1, long id2);

  FilmsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

  FilmsRowListItemBuilder imageRatio(float imageRatio);

  /**
   * The film arrives wrapped in Loadable, so the same model can also hold the loading value that
   * reset installs in place of a film.
   */
  FilmsRowListItemBuilder item(Loadable<RowItem.Film> item);

  FilmsRowListItemBuilder clickAction(Function0<Unit> clickAction);

  FilmsRowListItemBuilder layout(@LayoutRes int layoutRes);

  FilmsRowListItemBuilder onBind(OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> onModelBoundListener);

  FilmsRowListItemBuilder onUnbind(OnModelUnboundListener<FilmsRowListItem_, FilmsRowViewHolder> onModelUnboundListener);

  FilmsRowListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> onModelVisibilityStateChangedListener);

  FilmsRowListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmsRowListItem_, FilmsRowViewHolder> onModelVisibilityChangedListener);

  FilmsRowListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
