/*
 * Builds the list model for one activity row and lets callers configure it through chained calls,
 * each of which returns this same instance. The item, loading flag, image ratio and click action
 * live in the ActivitiesRowListItem superclass, while the four lifecycle listeners live in fields
 * here. Property and listener setters call onMutation before storing a value. addTo records the
 * model with debug validation, and the pre-bind and post-bind hooks check that its state has not
 * changed since then. equals and hashCode decide when the list treats two models as the same.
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
 * Generated Epoxy model for the ActivitiesRowListItem class.
 */
public class ActivitiesRowListItem_ extends ActivitiesRowListItem
    implements GeneratedModel<ActivitiesRowViewHolder>,
                ActivitiesRowListItemBuilder {

  /**
   * Each listener stays null until its setter is called and is cleared again by reset. equals and
   * hashCode check only whether a listener is set, never which instance it is.
   */
  private OnModelBoundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Registers the model with debug validation so that later calls to
    // validateStateHasNotChangedSinceAdded can compare the current state against the state at the
    // time it was added.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder eventInfo,
      final ActivitiesRowViewHolder holder, final int position) {
    // Runs before binding and fails if any property was changed after addTo, for example by
    // editing the model outside the controller's build.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void unbind(ActivitiesRowViewHolder holder) {
    // The superclass unbinds first, so the listener is called after the holder has already been
    // released by the base model.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public void handlePostBind(final ActivitiesRowViewHolder holder, final int position) {
    // The bound listener runs after the superclass bind. The validation at the end then catches
    // changes made by the bind code or by this listener.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ActivitiesRowViewHolder holder) {
    // The listener is told before the superclass handles the event. The same order is used for
    // visibility state changes.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ActivitiesRowViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ActivitiesRowListItem_ reset() {
    // Restores the defaults: no listeners, an item in the loading state, loading states disabled,
    // ratio 0 and a click action that does nothing. It calls the super setters directly, so
    // onMutation is not invoked.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setEnableLoadingStates(false);
    super.setImageRatio(0);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public ActivitiesRowListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ActivitiesRowListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ActivitiesRowListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when layout() has not been called with a different resource.
    return R.layout.row_activity_list_item;
  }

  @Override
  protected ActivitiesRowViewHolder createNewHolder(ViewParent parent) {
    // The holder is created without using the parent.
    return new ActivitiesRowViewHolder();
  }

  /**
   * This layout id will be used to inflate the view that your model will use.
   *
   * @param layoutRes A standard layout resource id, e.g. <pre>R.layout.my_layout</pre>
   */
  @Override
  public ActivitiesRowListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ item(Loadable<RowItem.Activity> item) {
    // onMutation runs before the new value is stored, so a model that may no longer be changed is
    // rejected before its state is altered. The other property setters follow the same pattern.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * Getter overloads such as this one read through the superclass getters and do not call
   * onMutation.
   */
  public Loadable<RowItem.Activity> item() {
    return super.getItem();
  }

  @Override
  public ActivitiesRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
    onMutation();
    super.setEnableLoadingStates(enableLoadingStates);
    return this;
  }

  public boolean enableLoadingStates() {
    return super.getEnableLoadingStates();
  }

  @Override
  public ActivitiesRowListItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public ActivitiesRowListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  /**
   * Set the callback to be run when this model is bound to a view.
   */
  @Override
  public ActivitiesRowListItem_ onBind(
      OnModelBoundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
    // Listener setters also call onMutation, because whether a listener is set affects equals and
    // hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Set the callback to be run when this model is unbound from a view.
   */
  @Override
  public ActivitiesRowListItem_ onUnbind(
      OnModelUnboundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Set the callback to be run when this model's view is on or off the screen.
   * See {@link OnModelVisibilityStateChangedListener} for more details.
   */
  @Override
  public ActivitiesRowListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Set the callback to be run when this model's view is added or removed from the window.
   * See {@link OnModelVisibilityChangedListener} for more details.
   */
  @Override
  public ActivitiesRowListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ActivitiesRowListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    // The span override and the id overloads pass straight to the superclass and return this for
    // chaining.
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ id(long id, long secondaryId) {
    super.id(id, secondaryId);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ id(@Nullable CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ id(@Nullable CharSequence id, long secondaryId) {
    super.id(id, secondaryId);
    return this;
  }

  @Override
  public ActivitiesRowListItem_ id(@Nullable CharSequence id,
      @Nullable CharSequence... otherIds) {
    super.id(id, otherIds);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ActivitiesRowListItem_)) return false;
    // The superclass comparison runs first, so two models with different base state are unequal
    // even if every field below matches.
    if (!super.equals(o)) return false;
    ActivitiesRowListItem_ that = (ActivitiesRowListItem_) o;
    // Only presence is compared here. Two models with different bound listeners are equal as long
    // as both have one.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // item uses its own equals, and a null on both sides counts as equal.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
      return false;
    }
    // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, which a plain ==
    // check would not do.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // The click action uses equals. For a Kotlin or Java lambda without its own equals this is
    // identity, so supplying a new lambda instance makes the models unequal.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each field is folded in with the usual multiply-by-31 step, and the listeners add only 1 or
    // 0 depending on whether they are set.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
    // A ratio equal to 0.0f contributes 0. Because -0.0f == +0.0f in Java, -0.0f also hashes to 0
    // even though equals treats it as different. This keeps equals and hashCode consistent, since
    // unequal models may share a hash. For example, 1.5f contributes Float.floatToIntBits(1.5f),
    // which is 1069547520.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listeners and the click action are left out, so two models whose strings match can still
    // be unequal.
    return "ActivitiesRowListItem_{" +
        "item=" + getItem() +
        ", enableLoadingStates=" + getEnableLoadingStates() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }
}
