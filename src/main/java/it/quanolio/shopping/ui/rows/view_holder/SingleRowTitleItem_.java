/*
 * Concrete Epoxy model for a single-row title, with one content field, title, and four optional
 * lifecycle listeners. addTo records the model's state, the pre- and post-bind hooks check it has
 * not changed, and listeners fire from post-bind, unbind and both visibility callbacks. equals and
 * hashCode cover title, base state and listener presence; Epoxy's change checks compare hashCode.
 * The id, layout, span and show/hide overrides only narrow the return type for chaining.
 */
package it.quanolio.shopping.ui.rows.view_holder;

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


/**
 * Epoxy model for SingleRowTitleItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class SingleRowTitleItem_ extends SingleRowTitleItem implements GeneratedModel<SingleRowTitleViewHolder>, SingleRowTitleItemBuilder {
  /**
   * Null means no callback; a swap between two non-null listeners leaves the model equal and its
   * hash unchanged.
   */
  private OnModelBoundListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // addWithDebugValidation must follow super.addTo; it records the state later compared in
    // handlePreBind and handlePostBind.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected SingleRowTitleViewHolder createNewHolder(ViewParent parent) {
    // Ignores parent and returns a new holder each time.
    return new SingleRowTitleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Applies only while layout(int) has not set another layout.
    return R.layout.single_row_title_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final SingleRowTitleViewHolder object,
      final int position) {
    // Throws with this message when a setter ran after addTo, such as a title changed after the
    // controller added the model.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final SingleRowTitleViewHolder object, int position) {
    // The listener runs before the validation, so a model change made inside it is caught and
    // reported as happening during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public SingleRowTitleItem_ onBind(OnModelBoundListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(SingleRowTitleViewHolder holder) {
    // Base unbind first, then the listener; the visibility methods use the opposite order.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public SingleRowTitleItem_ onUnbind(OnModelUnboundListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final SingleRowTitleViewHolder object) {
    // Listener first, then the base handler.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public SingleRowTitleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final SingleRowTitleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public SingleRowTitleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SingleRowTitleItem_, SingleRowTitleViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public SingleRowTitleItem_ title(String title) {
    // onMutation before the write lets Epoxy refuse the change once the model is added; title()
    // reads the stored value.
    onMutation();
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public SingleRowTitleItem_ id(long id) {
    // This and the following delegating overrides return this so the chain stays typed as
    // SingleRowTitleItem_.
    super.id(id);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public SingleRowTitleItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public SingleRowTitleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SingleRowTitleItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public SingleRowTitleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public SingleRowTitleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SingleRowTitleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public SingleRowTitleItem_ reset() {
    // Clears the listeners and sets title back to empty before the base reset runs.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle("");
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Order: identity, type, base state, listener presence, title.
    if (o == this) {
      return true;
    }
    if (!(o instanceof SingleRowTitleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    SingleRowTitleItem_ that = (SingleRowTitleItem_) o;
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
    // A null title matches only a null title.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step computes 31 × result + term, and title is the last term. Two models that differ
    // only by titles "A" and "B", hash codes 65 and 66, get hashes one apart.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only the title, followed by the base class's string; listeners are omitted.
    return "SingleRowTitleItem_{" +
        "title=" + getTitle() +
        "}" + super.toString();
  }
}
