/*
 * Adds the lifecycle callbacks Epoxy invokes for the footer text model and the chained setters its
 * builder declares. The state recorded by addTo is compared with the current hashCode before and
 * after bind. A description or listener changed after adding is therefore reported when the model
 * is bound, even if the change skipped the chained setter. Listeners live in fields here and run
 * alongside the base behaviour. equals, hashCode and toString all include description.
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
 * Epoxy model for ListRowFooterItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class ListRowFooterItem_ extends ListRowFooterItem implements GeneratedModel<ListRowFooterViewHolder>, ListRowFooterItemBuilder {
  /**
   * Null until onBind sets it; handlePostBind calls it only when it is set.
   */
  private OnModelBoundListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Null until onUnbind sets it; unbind calls it only when it is set.
   */
  private OnModelUnboundListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Called after super.addTo, so it records the state as added, which both
    // validateStateHasNotChangedSinceAdded calls compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected ListRowFooterViewHolder createNewHolder(ViewParent parent) {
    return new ListRowFooterViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when layout(int) has not set another layout for this instance.
    return R.layout.list_row_footer_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ListRowFooterViewHolder object,
      final int position) {
    // Fails before bind if anything in hashCode, such as description, changed after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ListRowFooterViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // Runs after bind and before the second check, so a bound listener that edits the model is
      // reported as a change made during binding.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ListRowFooterItem_ onBind(OnModelBoundListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelBoundListener) {
    // This call lets Epoxy refuse the change when the model is already added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(ListRowFooterViewHolder holder) {
    // ListRowFooterItem has no unbind of its own, so only Epoxy's base unbind runs before the
    // unbound listener, and the text view keeps its text.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ListRowFooterItem_ onUnbind(OnModelUnboundListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final ListRowFooterViewHolder object) {
    // The listener runs first and the base handler second; onVisibilityChanged follows the same
    // order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ListRowFooterItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final ListRowFooterViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ListRowFooterItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowFooterItem_, ListRowFooterViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public ListRowFooterItem_ description(String description) {
    onMutation();
    // Goes through the Kotlin property's setter. Assigning the property directly skips
    // onMutation() and is caught only by the bind-time checks.
    super.setDescription(description);
    return this;
  }

  public String description() {
    return super.getDescription();
  }

  @Override
  public ListRowFooterItem_ id(long id) {
    // These id, layout, span and show/hide overrides forward to the base model and return this, so
    // chains keep the ListRowFooterItem_ type.
    super.id(id);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ListRowFooterItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public ListRowFooterItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ListRowFooterItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ListRowFooterItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ListRowFooterItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ListRowFooterItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ListRowFooterItem_ reset() {
    // Drops every listener and sets description back to an empty string, matching the Kotlin
    // default, before the base reset.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setDescription("");
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ListRowFooterItem_)) {
      return false;
    }
    // Base state, including the id, is compared before anything here, so a model with another id
    // is never equal.
    if (!super.equals(o)) {
      return false;
    }
    ListRowFooterItem_ that = (ListRowFooterItem_) o;
    // Models holding two different non-null bound listeners still compare equal, so replacing a
    // listener does not make them differ.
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
    // description uses String equals, so two models with the same text compare equal even when the
    // strings are different objects.
    if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each step multiplies by 31 and adds 1 per set listener. With base hash b, no listeners and
    // the empty description (hash 0), the result is b·28629151 (31^5), wrapping on int overflow.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints description between the braces, then the base model's text.
    return "ListRowFooterItem_{" +
        "description=" + getDescription() +
        "}" + super.toString();
  }
}
