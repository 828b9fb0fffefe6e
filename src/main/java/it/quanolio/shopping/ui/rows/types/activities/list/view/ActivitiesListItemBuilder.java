/*
 * Declares the chainable setters a caller uses to configure an ActivitiesListItem_ model: an
 * activity item, a click action, an id, a layout, a span size callback and four Epoxy lifecycle
 * listeners. Each method returns the builder, so calls can be chained in one expression.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public interface ActivitiesListItemBuilder {
    /**
     * ActivitiesListItem_ returns itself from every method here, so the result of one call can
     * take the next.
     */
    ActivitiesListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * Each id overload sets the model's id from numbers, strings or a mix, replacing any id set
     * before.
     */
    ActivitiesListItemBuilder id(long id);

    ActivitiesListItemBuilder id(long id1, long id2);

    ActivitiesListItemBuilder id(@Nullable CharSequence key);

    ActivitiesListItemBuilder id(@Nullable CharSequence key, long id);

    ActivitiesListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    ActivitiesListItemBuilder id(@Nullable Number... numbers);

    /**
     * The item is a Loadable, so it can stand for an activity that is still loading.
     */
    ActivitiesListItemBuilder item(Loadable<RowItem.Activity> loadable);

    ActivitiesListItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * The listener types name ActivitiesListItem_ and ActivitiesListViewHolder, so callbacks
     * receive the concrete model and holder.
     */
    ActivitiesListItemBuilder onBind(OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

    ActivitiesListItemBuilder onUnbind(OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

    ActivitiesListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

    ActivitiesListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener);

    ActivitiesListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback);
}
