/*
 * Builds the Epoxy list model for one activity row. Callers chain the item, imageRatio,
 * clickAction, id and listener setters, then call addTo to place the model in an EpoxyController.
 * Epoxy then creates an ActivitiesSingleViewHolder, binds it, and reports visibility and unbinding
 * through the matching overrides. Every setter that changes row data or a listener calls
 * onMutation before writing. The bind hooks check that hashCode has not moved since the model was
 * added, so state must stay fixed from addTo until binding ends.
 */
package it.quanolio.shopping.ui.rows.types.activities;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

/**
 * Adds the four optional Epoxy listeners to ActivityRowSingleItem, plus fluent setters that return
 * this subclass, so a chain of calls keeps the row-specific setters in reach.
 */
public class ActivityRowSingleItem_ extends ActivityRowSingleItem implements GeneratedModel<ActivitiesSingleViewHolder>, ActivityRowSingleItemBuilder {
    /**
     * Each listener may be null, in which case its hook calls nothing. They are read only by
     * handlePostBind, unbind, onVisibilityChanged and onVisibilityStateChanged.
     */
    private OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        // The base addTo runs first. addWithDebugValidation then records this model against the
        // controller, and the pre- and post-bind checks compare against that record.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ActivityRowSingleItem_)) {
            return false;
        }
        // super.equals covers the base model's own state, such as id and layout, before the fields
        // of this subclass are compared.
        if (!super.equals(obj)) {
            return false;
        }
        ActivityRowSingleItem_ activityRowSingleItem_ = (ActivityRowSingleItem_) obj;
        // Listeners are compared only by whether they are set.
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (activityRowSingleItem_.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (activityRowSingleItem_.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (activityRowSingleItem_.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (activityRowSingleItem_.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // A null item equals only another null item; otherwise the Loadable's own equals decides.
        if (getItem() == null ? activityRowSingleItem_.getItem() != null : !getItem().equals(activityRowSingleItem_.getItem())) {
            return false;
        }
        // Float.compare is used instead of ==, so NaN matches NaN, but 0.0f and -0.0f count as
        // different.
        if (Float.compare(activityRowSingleItem_.getImageRatio(), getImageRatio()) != 0) {
            return false;
        }
        // The click action is compared with its own equals, so equality of the function object
        // decides whether two models match.
        if (getClickAction() == null ? activityRowSingleItem_.getClickAction() != null : !getClickAction().equals(activityRowSingleItem_.getClickAction())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each term is added and then multiplied by 31, in the same field order that equals uses.
        // A listener counts 1 when set and 0 when not. int overflow wraps silently. Example: with
        // base hash 0, no listeners, item hash 7, ratio 0 and click action hash 3, the result is
        // ((7*31)+0)*31+3 = 6730.
        int hashCode = ((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31;
        int hashCode2 = (hashCode + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31;
        int hashCode3 = (((hashCode2 + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel == null ? 0 : 1)) * 31;
        int hashCode4 = (hashCode3 + (getItem() != null ? getItem().hashCode() : 0)) * 31;
        int imageRatioHash = 0;
        // Both 0.0f and -0.0f hash to 0, because -0.0f != 0.0f is false. equals still tells them
        // apart, which is allowed since unequal models may share a hash. Any other ratio uses its
        // raw bits; for example, 1.5f contributes 1069547520.
        if (getImageRatio() != 0.0f) {
            imageRatioHash = Float.floatToIntBits(getImageRatio());
        }
        int hashCode5 = (hashCode4 + imageRatioHash) * 31;
        return hashCode5 + (getClickAction() != null ? getClickAction().hashCode() : 0);
    }

    @Override
    public String toString() {
        // The click action is left out of this text. The base model's toString is appended after
        // the closing brace.
        return "ActivityRowSingleItem_{item=" + getItem() + ", imageRatio=" + getImageRatio() + "}" + super.toString();
    }

    @Override
    public ActivityRowSingleItem_ clickAction(Function0<Unit> clickAction) {
        // onMutation runs before the write, so a model that is already added can be rejected
        // before its state changes.
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    protected ActivitiesSingleViewHolder createNewHolder(ViewParent viewParent) {
        // The parent is ignored; every call returns a new, empty holder.
        return new ActivitiesSingleViewHolder();
    }

    @Override
    public void handlePostBind(ActivitiesSingleViewHolder activitiesSingleViewHolder, int position) {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelBoundListener_epoxyGeneratedModel = this.onModelBoundListener_epoxyGeneratedModel;
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, activitiesSingleViewHolder, position);
        }
        // The check runs after the bound listener, so a listener that changes this model during
        // binding is caught here.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, ActivitiesSingleViewHolder activitiesSingleViewHolder, int position) {
        // Runs before binding and compares the current hash with the one recorded at addTo,
        // catching changes made in between.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ActivityRowSingleItem_ hide() {
        // Visibility changes go to the base model; the override only narrows the return type for
        // chaining.
        super.hide();
        return this;
    }

    @Override
    public ActivityRowSingleItem_ imageRatio(float imageRatio) {
        onMutation();
        super.setImageRatio(imageRatio);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ item(Loadable<RowItem.Activity> loadable) {
        // The item is a Loadable. reset uses Loadable.LoadingObject as the default, so a fresh
        // model starts in its loading form.
        onMutation();
        super.setItem(loadable);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ onBind(OnModelBoundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
        onMutation();
        // Swapping one non-null listener for another leaves hashCode and equals unchanged, because
        // only presence is counted.
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivityRowSingleItem_ onUnbind(OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivityRowSingleItem_ reset() {
        // Clears all four listeners and restores the row defaults: a loading item, ratio 0, and a
        // click action that does nothing and returns Unit. super.reset then clears the base
        // model's state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setItem(new Loadable.LoadingObject<>());
        super.setImageRatio(0.0f);
        super.setClickAction(() -> Unit.INSTANCE);
        super.reset();
        return this;
    }

    @Override
    public ActivityRowSingleItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ show() {
        super.show();
        return this;
    }

    @Override
    public ActivityRowSingleItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public void unbind(ActivitiesSingleViewHolder activitiesSingleViewHolder) {
        // The unbound listener fires only after the base model's unbind has finished with the
        // holder.
        super.unbind(activitiesSingleViewHolder);
        OnModelUnboundListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel = this.onModelUnboundListener_epoxyGeneratedModel;
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, activitiesSingleViewHolder);
        }
    }

    /**
     * These getters skip onMutation because reading changes nothing the hash covers.
     */
    public Function0<Unit> clickAction() {
        return super.getClickAction();
    }

    public float imageRatio() {
        return super.getImageRatio();
    }

    public Loadable<RowItem.Activity> item() {
        return super.getItem();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ActivitiesSingleViewHolder activitiesSingleViewHolder) {
        OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel = this.onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            // The listener runs before the base model's handling and receives this model and
            // holder first, with the four size values in the listener's order.
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, activitiesSingleViewHolder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, activitiesSingleViewHolder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ActivitiesSingleViewHolder activitiesSingleViewHolder) {
        OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel = this.onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // As with the size callback, the listener sees the new state before the base model
            // does.
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, activitiesSingleViewHolder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, activitiesSingleViewHolder);
    }

    @Override
    public ActivityRowSingleItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ onVisibilityChanged(OnModelVisibilityChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivityRowSingleItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivityRowSingleItem_, ActivitiesSingleViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * The id overloads delegate to the base model and return this type. Each call sets the id that
     * super.equals and super.hashCode use.
     */
    @Override
    public ActivityRowSingleItem_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ id(@Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ActivityRowSingleItem_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // This row layout applies unless layout() was given a different resource.
        return R.layout.row_activity_single_item;
    }
}
