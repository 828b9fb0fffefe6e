/*
 * Builds the Epoxy list model for one entry in an activities list. It follows the same pattern as
 * the single-row model but has no image ratio. Callers configure it through the
 * ActivitiesListItemBuilder setters, each of which calls onMutation before writing, and then add
 * it to an EpoxyController. Epoxy creates an ActivitiesListViewHolder, binds it, and passes
 * visibility and unbinding to any listeners set. Both bind hooks require hashCode to match the
 * value recorded when the model was added.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view;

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
 * Adds the four optional Epoxy listeners to ActivitiesListItem and implements the builder
 * interface with setters that return this subclass.
 */
public class ActivitiesListItem_ extends ActivitiesListItem implements GeneratedModel<ActivitiesListViewHolder>, ActivitiesListItemBuilder {
    /**
     * A null listener means its hook does nothing. Only whether each one is set takes part in
     * equals and hashCode.
     */
    private OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelBoundListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // addWithDebugValidation must follow the base addTo, since it records the state the later
        // bind checks compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ActivitiesListItem_)) {
            return false;
        }
        // The base model's equals settles shared state such as id and layout before this
        // subclass's fields are examined.
        if (!super.equals(obj)) {
            return false;
        }
        ActivitiesListItem_ activitiesListItem_ = (ActivitiesListItem_) obj;
        // Listeners are compared only by whether they are set.
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (activitiesListItem_.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (activitiesListItem_.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (activitiesListItem_.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (activitiesListItem_.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // The item check is null-safe: two null items match, and a null item never matches a set
        // one.
        if (getItem() == null ? activitiesListItem_.getItem() != null : !getItem().equals(activitiesListItem_.getItem())) {
            return false;
        }
        // The click action goes through its own equals, so two separately created function objects
        // can make otherwise identical models differ.
        if (getClickAction() == null ? activitiesListItem_.getClickAction() != null : !getClickAction().equals(activitiesListItem_.getClickAction())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each term is added and then multiplied by 31, in the order equals uses, and int overflow
        // wraps. With base hash 0 and no listeners, item hash 7 and click action hash 3 give
        // 7*31+3 = 220. A set bound listener alone adds 31^5 = 28629151.
        int hashCode = ((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31;
        int hashCode2 = (hashCode + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31;
        int hashCode3 = (((hashCode2 + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel == null ? 0 : 1)) * 31;
        int hashCode4 = (hashCode3 + (getItem() != null ? getItem().hashCode() : 0)) * 31;
        return hashCode4 + (getClickAction() != null ? getClickAction().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Only the item is printed; the base model's toString follows the brace.
        return "ActivitiesListItem_{item=" + getItem() + "}" + super.toString();
    }

    @Override
    public ActivitiesListItem_ clickAction(Function0<Unit> clickAction) {
        // onMutation precedes the write, so a model already in a controller can be rejected before
        // the new click action is stored.
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    protected ActivitiesListViewHolder createNewHolder(ViewParent viewParent) {
        // The view parent is unused; each call yields a new, empty holder.
        return new ActivitiesListViewHolder();
    }

    @Override
    public void handlePostBind(ActivitiesListViewHolder activitiesListViewHolder, int position) {
        OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelBoundListener_epoxyGeneratedModel = this.onModelBoundListener_epoxyGeneratedModel;
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, activitiesListViewHolder, position);
        }
        // The check comes after the bound listener, so any change the listener makes during
        // binding is reported.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, ActivitiesListViewHolder activitiesListViewHolder, int position) {
        // Compares the hash with the one recorded at addTo, catching changes made after adding but
        // before binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ActivitiesListItem_ hide() {
        // Hiding is handled by the base model; this override only keeps the chain typed as
        // ActivitiesListItem_.
        super.hide();
        return this;
    }

    @Override
    public ActivitiesListItem_ item(Loadable<RowItem.Activity> loadable) {
        onMutation();
        // Replacing the item after addTo changes the hash that the bind checks compare.
        super.setItem(loadable);
        return this;
    }

    @Override
    public ActivitiesListItem_ onBind(OnModelBoundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
        onMutation();
        // Changing one non-null listener to another leaves equals and hashCode unchanged.
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivitiesListItem_ onUnbind(OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivitiesListItem_ reset() {
        // Clears every listener and sets the defaults: a loading item and a click action that only
        // returns Unit. super.reset then clears the base model's own state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setItem(new Loadable.LoadingObject<>());
        super.setClickAction(() -> Unit.INSTANCE);
        super.reset();
        return this;
    }

    @Override
    public ActivitiesListItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ActivitiesListItem_ show() {
        super.show();
        return this;
    }

    @Override
    public ActivitiesListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public void unbind(ActivitiesListViewHolder activitiesListViewHolder) {
        // The base unbind finishes first; the unbound listener, if set, runs after it.
        super.unbind(activitiesListViewHolder);
        OnModelUnboundListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelUnboundListener_epoxyGeneratedModel = this.onModelUnboundListener_epoxyGeneratedModel;
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, activitiesListViewHolder);
        }
    }

    /**
     * Plain getters; reading needs no onMutation call.
     */
    public Function0<Unit> clickAction() {
        return super.getClickAction();
    }

    public Loadable<RowItem.Activity> item() {
        return super.getItem();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ActivitiesListViewHolder activitiesListViewHolder) {
        OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel = this.onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            // The listener gets this model and the holder ahead of the four size values, and runs
            // before the base model's own handling.
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, activitiesListViewHolder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, activitiesListViewHolder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ActivitiesListViewHolder activitiesListViewHolder) {
        OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel = this.onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // The state listener is called before the base model reacts to the same state.
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, activitiesListViewHolder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, activitiesListViewHolder);
    }

    @Override
    public ActivitiesListItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ActivitiesListItem_ onVisibilityChanged(OnModelVisibilityChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivitiesListItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ActivitiesListItem_, ActivitiesListViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ActivitiesListItem_ id(long id) {
        // Every id overload delegates to the base model. Each call replaces the id that
        // super.equals and super.hashCode use.
        super.id(id);
        return this;
    }

    @Override
    public ActivitiesListItem_ id(@Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    @Override
    public ActivitiesListItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ActivitiesListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ActivitiesListItem_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ActivitiesListItem_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used as the layout unless layout() set another resource.
        return R.layout.activities_list_item;
    }
}
