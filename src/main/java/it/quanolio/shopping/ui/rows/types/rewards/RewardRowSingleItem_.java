/*
 * Epoxy model for a single reward row, adding chainable setters for a Loadable reward, an image
 * ratio and a click callback to RewardRowSingleItem, plus optional bind, unbind and visibility
 * listeners. Each setter calls onMutation before writing, so Epoxy can refuse edits once the model
 * has been added to a controller. After addTo, handlePreBind and handlePostBind check around each
 * bind that the state has not changed since it was added. Epoxy's diffing relies on equals and
 * hashCode, which use the reward, the ratio, the callback and only the presence of each listener.
 * reset puts back the defaults, with a loading reward in place of an empty one.
 */
package it.quanolio.shopping.ui.rows.types.rewards;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;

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

public class RewardRowSingleItem_ extends RewardRowSingleItem implements GeneratedModel<RewardSingleViewHolder>, RewardRowSingleItemBuilder {
  /**
   * Each listener stays null until its setter runs and is cleared by reset; a null listener is
   * skipped when its event arrives.
   */
  private OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public RewardRowSingleItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // Debug validation is recorded only after the superclass has added the model, so the later
    // state checks compare against the state as added.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RewardRowSingleItem_)) {
      return false;
    }
    // The base Epoxy fields are compared before this model's own fields.
    if (!super.equals(o)) {
      return false;
    }
    RewardRowSingleItem_ that = (RewardRowSingleItem_) o;
    // Only whether each listener is set matters, so two models with different but non-null
    // listener lambdas stay equal.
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
    // Null-safe: two null items match, one null and one non-null do not.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Float.compare treats NaN as equal to NaN and -0.0f as different from +0.0f, unlike ==.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // A callback without its own equals compares by identity, so a fresh lambda per build makes
    // the models differ.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field of equals is folded in turn, multiplying by 31 each step; listeners add 1 when
    // set and 0 when not.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // Because -0.0f != +0.0f is false, both zeros hash to 0 even though Float.compare tells them
    // apart; equal hashes for unequal models are allowed. Any other ratio, such as 1.5f, folds in
    // Float.floatToIntBits of that value.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The text shows the item and ratio but not the callback or listeners, followed by the base
    // model's string.
    return "RewardRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }

  @Override
  public void unbind(RewardSingleViewHolder holder) {
    // The unbind listener runs after the superclass has unbound the holder.
    super.unbind(holder);
    OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener = onModelUnboundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelUnbound(this, holder);
    }
  }

  @Override
  protected RewardSingleViewHolder createNewHolder(ViewParent parent) {
    // The parent is ignored and the holder is created empty.
    return new RewardSingleViewHolder();
  }

  @Override
  public void handlePostBind(RewardSingleViewHolder object, int position) {
    // The bound listener fires before the state check, so the check covers the whole bind call,
    // the listener included.
    OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener = onModelBoundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder eventLogger,
      RewardSingleViewHolder object, int position) {
    // Before binding, only the state check runs, catching changes made between addTo and the bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public RewardRowSingleItem_ id(@androidx.annotation.Nullable Number... _epoxyIdHashCodeInputs) {
    // Every id overload delegates to the base model and returns this as RewardRowSingleItem_ so
    // calls chain; this form hashes the given numbers into one id.
    super.id(_epoxyIdHashCodeInputs);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2Extras) {
    super.id(key1, key2Extras);
    return this;
  }

  @Override
  public RewardRowSingleItem_ id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public RewardRowSingleItem_ item(Loadable<RowItem.Reward> item) {
    // onMutation comes before the write so a model already added to a controller can be rejected
    // before its state changes.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * No-argument forms return the current values through the base getters.
   */
  public Loadable<RowItem.Reward> item() {
    return super.getItem();
  }

  @Override
  public RewardRowSingleItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public RewardRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public RewardRowSingleItem_ onBind(
      OnModelBoundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    // Listener setters count as mutations, and switching a listener between null and non-null
    // changes equals and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ onUnbind(
      OnModelUnboundListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RewardRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, RewardSingleViewHolder holder) {
    // The listener sees the model and holder first; the superclass hook then gets the same
    // measurements.
    OnModelVisibilityChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener = onModelVisibilityChangedListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, RewardSingleViewHolder holder) {
    OnModelVisibilityStateChangedListener<RewardRowSingleItem_, RewardSingleViewHolder> listener = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public RewardRowSingleItem_ reset() {
    // All listeners are cleared, then the fields go back to their defaults, and only then does the
    // base model reset its own fields.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // A fresh loading value rather than null, so a reset model holds a loading state instead of no
    // item.
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio(0);
    // A do-nothing callback so a reset model still has a callable click action.
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public RewardRowSingleItem_ hide() {
    // hide and the show overloads only toggle the base shown flag and return this.
    super.hide();
    return this;
  }

  @Override
  public RewardRowSingleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Default layout, replaced when layout(int) is called.
    return R.layout.row_reward_single_item;
  }

  @Override
  public RewardRowSingleItem_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RewardRowSingleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
}
