/*
 * Implements the category chip model that goes into an Epoxy controller. Setters return this for
 * chaining. addTo registers the model for debug validation, and the pre-bind and post-bind hooks
 * then check that its state still matches what was recorded. The four listener fields are called
 * from the bind, unbind and visibility callbacks when they are set. reset returns every attribute
 * to the Kotlin property defaults, so the instance can be configured afresh.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.R;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Epoxy model for RewardCategoryItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class RewardCategoryItem_ extends RewardCategoryItem implements GeneratedModel<RewardCategoryViewHolder>, RewardCategoryItemBuilder {
  /**
   * Each listener field stays null until its setter receives one. Every callback below skips a
   * null listener.
   */
  private OnModelBoundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo, so the model is already added. The state recorded here is what
    // validateStateHasNotChangedSinceAdded later compares against.
    addWithDebugValidation(controller);
  }

  @Override
  protected RewardCategoryViewHolder createNewHolder(ViewParent parent) {
    return new RewardCategoryViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout() supplies another resource. It matches the layout named on
    // RewardCategoryItem's annotation.
    return R.layout.reward_category_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final RewardCategoryViewHolder object,
      final int position) {
    // Compares the current state with the one recorded in addTo. A setter called after adding
    // therefore fails here, rather than leaving the shown chip out of step with its model.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RewardCategoryViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs after bind has filled the holder, so it sees the final text,
      // selection and click listener.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // The check also runs after the listener, so a mutation made by bind or by the listener is
    // caught too.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public RewardCategoryItem_ onBind(OnModelBoundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelBoundListener) {
    // Swapping one listener for another leaves equals and hashCode unchanged. Only setting or
    // clearing a listener alters them.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(RewardCategoryViewHolder holder) {
    // The chip's own unbind runs first and clears the click listener. The unbound listener is
    // notified afterwards.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public RewardCategoryItem_ onUnbind(OnModelUnboundListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final RewardCategoryViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener hears the new visibility state before the base model handles it.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public RewardCategoryItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final RewardCategoryViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The listener receives the visible fractions and pixel sizes exactly as given, and then the
      // base model gets the same values.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public RewardCategoryItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardCategoryItem_, RewardCategoryViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public RewardCategoryItem_ name(String name) {
    onMutation();
    // name is a non-null String in Kotlin, so its setter rejects null. name(null) therefore throws
    // after onMutation has already run.
    super.setName(name);
    return this;
  }

  public String name() {
    return super.getName();
  }

  @Override
  public RewardCategoryItem_ selected(boolean selected) {
    onMutation();
    // selected takes part in equals and hashCode, so flipping the selection makes the diff rebind
    // this chip.
    super.setSelected(selected);
    return this;
  }

  public boolean selected() {
    return super.getSelected();
  }

  @Override
  public RewardCategoryItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    // clickAction is compared with equals. Passing a different function object each build makes
    // this model differ from its predecessor, which rebinds the chip even when nothing visible
    // changed.
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public RewardCategoryItem_ id(long id) {
    // Unlike the attribute setters, the id, layout, span and show setters call the base method
    // directly, with no onMutation call here.
    super.id(id);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public RewardCategoryItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public RewardCategoryItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RewardCategoryItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RewardCategoryItem_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardCategoryItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RewardCategoryItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public RewardCategoryItem_ reset() {
    // Listeners are cleared first. Then each attribute returns to its Kotlin default (an empty
    // name, unselected and a no-op click) before the base reset runs.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setName("");
    super.setSelected(false);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RewardCategoryItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RewardCategoryItem_ that = (RewardCategoryItem_) o;
    // For example, a model with an onBind listener and one without are unequal here, even when
    // their names and selection match.
    if (((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
      return false;
    }
    if (getSelected() != that.getSelected()) {
      return false;
    }
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // These steps mirror equals field for field, so equal models share a hash. With only a bound
    // listener set and super.hashCode() equal to h, the four listener steps give (31h+1)*29791.
    // Name, selected and clickAction are folded in after that.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getName() != null ? getName().hashCode() : 0);
    // selected contributes 1 or 0, so toggling it alone changes the hash.
    result = 31 * result + (getSelected() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // clickAction and the listeners are left out of the text. The base model's own description
    // follows the closing brace.
    return "RewardCategoryItem_{" +
        "name=" + getName() +
        ", selected=" + getSelected() +
        "}" + super.toString();
  }
}
