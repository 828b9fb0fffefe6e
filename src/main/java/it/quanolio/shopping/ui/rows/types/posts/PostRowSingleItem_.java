/*
 * Turns PostRowSingleItem into an Epoxy model with chained setters, four optional lifecycle
 * listeners and value equality over the item, imageRatio and clickAction. Every setter except
 * reset calls onMutation() before writing, and handlePreBind and handlePostBind check that nothing
 * changed after the model was added to a controller. equals and hashCode decide whether a diff
 * rebinds the row. They count listeners only by presence, compare the item and click action with
 * equals, and compare the ratio with Float.compare. reset restores non-null defaults for all three
 * values.
 */
package it.quanolio.shopping.ui.rows.types.posts;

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

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class PostRowSingleItem_ extends PostRowSingleItem implements GeneratedModel<PostsSingleViewHolder>, PostRowSingleItemBuilder {
  /**
   * The listeners are compared only by presence, so replacing one non-null listener with another
   * leaves the model equal.
   */
  private OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Registration comes first; addWithDebugValidation then captures the state that the bind-time
    // validation checks against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof PostRowSingleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    PostRowSingleItem_ that = (PostRowSingleItem_) o;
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
    // Null-safe comparison: two null items are equal, and exactly one null makes the models
    // differ.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, where == would
    // do the opposite in both cases.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // clickAction goes through equals, so a new function object on each rebuild usually makes the
    // model unequal even when it does the same thing.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // Both +0.0f and -0.0f pass the != +0.0f test as equal and hash to 0, though equals tells them
    // apart; this is allowed because unequal values may share a hash. Any other ratio, such as
    // 1.5f, adds Float.floatToIntBits of that value.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // clickAction is left out; only item, imageRatio and the superclass text are printed.
    return "PostRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }

  @Override
  protected PostsSingleViewHolder createNewHolder(ViewParent parent) {
    return new PostsSingleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout(int) has supplied another resource.
    return R.layout.row_post_single_item;
  }

  @Override
  public void handlePostBind(final PostsSingleViewHolder object, int position) {
    // The listener runs before the check, so a listener that mutates the model is caught by the
    // validation right after it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final PostsSingleViewHolder object,
      final int position) {
    // Only validates: a setter called between addTo and binding makes this fail when validation is
    // active.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public PostRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public PostRowSingleItem_ onBind(
      OnModelBoundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelBoundListener) {
    // onMutation precedes each write, so an already-added model is rejected before its state
    // changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public PostRowSingleItem_ onUnbind(
      OnModelUnboundListener<PostRowSingleItem_, PostsSingleViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public PostRowSingleItem_ reset() {
    // Without calling onMutation, this restores the defaults: listeners null, a LoadingObject
    // item, ratio 0 and a click action that does nothing but return Unit.INSTANCE. After reset,
    // item and clickAction are non-null and super.reset clears the shared model state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio((float) 0);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public PostRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  @Override
  public PostRowSingleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public PostRowSingleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public PostRowSingleItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void unbind(PostsSingleViewHolder holder) {
    // The superclass unbind runs first, then the listener.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * Plain getters for the three row values; the setters of the same names take an argument.
   */
  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  public Loadable<RowItem.Post> item() {
    return super.getItem();
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, PostsSingleViewHolder holder) {
    // The listener runs before the superclass hook in both visibility callbacks.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, PostsSingleViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public PostRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public PostRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public PostRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostRowSingleItem_, PostsSingleViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public PostRowSingleItem_ id(long id) {
    // Each id overload only delegates to the superclass and narrows the return type for chaining.
    super.id(id);
    return this;
  }

  @Override
  public PostRowSingleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public PostRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public PostRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public PostRowSingleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public PostRowSingleItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public PostRowSingleItem_ item(Loadable<RowItem.Post> item) {
    // Same rule as the other setters: onMutation runs before setItem.
    onMutation();
    super.setItem(item);
    return this;
  }

  @Override
  public PostRowSingleItem_ imageRatio(float imageRatio) {
    // No range check is made here: 0, negative or NaN ratios are stored as given, and equals
    // compares them with Float.compare.
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }
}
