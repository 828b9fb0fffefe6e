package it.quanolio.shopping.ui.rows.types.activities;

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

/**
 * Builder for the generated Epoxy model of a single activity row item.
 */
public interface ActivityRowSingleItemBuilder {
    /**
     * This layout id will be used to inflate the view that your model will use.
     *
     * @param layoutRes A standard layout resource id, e.g. <pre>R.layout.my_layout</pre>
     */
    ActivityRowSingleItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * Takes the same Loadable item type as the list item builder. This builder has no
     * loading-states setter.
     */
    ActivityRowSingleItemBuilder item(Loadable<RowItem.Activity> item);

    ActivityRowSingleItemBuilder imageRatio(float imageRatio);

    /**
     * The click action carries a Unit payload, as on the list item builder.
     */
    ActivityRowSingleItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * Set the callback to be run when this model is bound to a view.
     */
    ActivityRowSingleItemBuilder onBind(OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    /**
     * Set the callback to be run when this model is unbound from a view.
     */
    ActivityRowSingleItemBuilder onUnbind(OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    /**
     * Set the callback to be run when this model's view is on or off the screen.
     * See {@link OnModelVisibilityStateChangedListener} for more details.
     */
    ActivityRowSingleItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    /**
     * Set the callback to be run when this model's view is added or removed from the window.
     * See {@link OnModelVisibilityChangedListener} for more details.
     */
    ActivityRowSingleItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener);

    /**
     * Null is accepted and leaves the span size to the model's default.
     */
    ActivityRowSingleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Every id overload sets the model id used to match rows between builds. It should be unique
     * and stable within one controller.
     */
    ActivityRowSingleItemBuilder id(@Nullable Number... ids);

    ActivityRowSingleItemBuilder id(long id);

    ActivityRowSingleItemBuilder id(long id, long secondaryId);

    ActivityRowSingleItemBuilder id(@Nullable CharSequence id);

    ActivityRowSingleItemBuilder id(@Nullable CharSequence id, long secondaryId);

    ActivityRowSingleItemBuilder id(@Nullable CharSequence id, @Nullable CharSequence... otherIds);
}
