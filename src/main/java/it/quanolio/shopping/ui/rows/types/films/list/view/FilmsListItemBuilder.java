/*
 * Declares the chained setters for FilmsListItem_, the model for one movie in a list; each returns
 * the builder so the calls read as one chain. Unlike the films row builder, it has no loading-flag
 * or image-ratio setters: only ids, the item, the click action, the layout, the lifecycle
 * listeners and the span size.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.ui.home.movies.common.MovieItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Chained setters for FilmsListItem_.
 */
public interface FilmsListItemBuilder {
  /**
   * The id overloads take a long, numbers, two longs, a text key, several text keys, or a text key
   * with a long.
   */
  FilmsListItemBuilder id(long id);

  FilmsListItemBuilder id(@Nullable Number... ids);

  FilmsListItemBuilder id(long id1, long id2);

  FilmsListItemBuilder id(@Nullable CharSequence key);

  FilmsListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  FilmsListItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * The movie comes wrapped in Loadable, so a loading value can stand where a MovieItem would be.
   */
  FilmsListItemBuilder item(Loadable<MovieItem> item);

  FilmsListItemBuilder clickAction(Function0<Unit> clickAction);

  FilmsListItemBuilder layout(@LayoutRes int layoutRes);

  FilmsListItemBuilder onBind(OnModelBoundListener<FilmsListItem_, FilmItemHolder> onModelBoundListener);

  FilmsListItemBuilder onUnbind(OnModelUnboundListener<FilmsListItem_, FilmItemHolder> onModelUnboundListener);

  FilmsListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmsListItem_, FilmItemHolder> onModelVisibilityStateChangedListener);

  FilmsListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmsListItem_, FilmItemHolder> onModelVisibilityChangedListener);

  FilmsListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
