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
 * Builder for the generated Epoxy model of an activities row list item.
 */
public interface ActivitiesRowListItemBuilder {
    /**
     * This layout id will be used to inflate the view that your model will use.
     *
     * @param layoutRes A standard layout resource id, e.g. <pre>R.layout.my_layout</pre>
     */
    ActivitiesRowListItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * The item is passed as a Loadable rather than a bare RowItem.Activity. Resetting the model
     * sets it back to null.
     */
    ActivitiesRowListItemBuilder item(Loadable<RowItem.Activity> item);

    /**
     * Resetting sets this to false. It takes part in model equality, so toggling it makes the row
     * count as changed and rebind.
     */
    ActivitiesRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

    /**
     * Equality uses Float.compare, so 0.0 and -0.0 count as different ratios. Resetting sets this
     * to 0.
     */
    ActivitiesRowListItemBuilder imageRatio(float imageRatio);

    /**
     * The action is compared with equals. Passing a new action instance on every build therefore
     * makes the model look changed each time.
     */
    ActivitiesRowListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * Set the callback to be run when this model is bound to a view.
     */
    ActivitiesRowListItemBuilder onBind(OnModelBoundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    /**
     * Set the callback to be run when this model is unbound from a view.
     */
    ActivitiesRowListItemBuilder onUnbind(OnModelUnboundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    /**
     * Set the callback to be run when this model's view is on or off the screen.
     * See {@link OnModelVisibilityStateChangedListener} for more details.
     */
    ActivitiesRowListItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    /**
     * Set the callback to be run when this model's view is added or removed from the window.
     * See {@link OnModelVisibilityChangedListener} for more details.
     */
    ActivitiesRowListItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener);

    /**
     * Null is accepted and leaves the span size to the model's default.
     */
    ActivitiesRowListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Every id overload sets the single id used to match rows between builds. It should be unique
     * and stable within one controller.
     */
    ActivitiesRowListItemBuilder id(@Nullable Number... ids);

    ActivitiesRowListItemBuilder id(long id);

    ActivitiesRowListItemBuilder id(long id, long secondaryId);

    ActivitiesRowListItemBuilder id(@Nullable CharSequence id);

    ActivitiesRowListItemBuilder id(@Nullable CharSequence id, long secondaryId);

    ActivitiesRowListItemBuilder id(@Nullable CharSequence id, @Nullable CharSequence... otherIds);
}
