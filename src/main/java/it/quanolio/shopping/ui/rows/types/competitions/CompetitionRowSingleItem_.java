/*
 * Wraps CompetitionRowSingleItem as an Epoxy model with chained setters, listener hooks and value
 * equality. addTo registers the model with a controller. From then on, the pre-bind and post-bind
 * hooks compare hashCode with its value at that point, so equals and hashCode decide what counts
 * as a change to an added model. The four listener fields are called from the bind, unbind and
 * visibility callbacks, and reset returns every property to its default.
 */
package it.quanolio.shopping.ui.rows.types.competitions;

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
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Epoxy model for CompetitionRowSingleItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class CompetitionRowSingleItem_ extends CompetitionRowSingleItem implements GeneratedModel<CompetitionSingleViewHolder>, CompetitionRowSingleItemBuilder {
  /**
   * This listener is called after each bind with the model, holder and adapter position; null
   * means no listener.
   */
  private OnModelBoundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * This listener is called after the parent's unbind has finished.
   */
  private OnModelUnboundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * This listener receives each visibility-state event before the parent handles it.
   */
  private OnModelVisibilityStateChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * This listener receives the visible fraction and the visible pixel size of the row on each
   * change.
   */
  private OnModelVisibilityChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // This lets Epoxy remember the controller and the current hashCode, which both bind hooks
    // later compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected CompetitionSingleViewHolder createNewHolder(ViewParent parent) {
    return new CompetitionSingleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used unless layout() sets another resource.
    return R.layout.item_competition_single;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final CompetitionSingleViewHolder object,
      final int position) {
    // This throws if hashCode differs from its value at addTo, which happens when a property was
    // set after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CompetitionSingleViewHolder object, int position) {
    // The listener runs before the second check, so a listener that changes the model is caught as
    // well.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CompetitionRowSingleItem_ onBind(OnModelBoundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelBoundListener) {
    // Setting a listener counts as a change, because equals notices whether a listener is set.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(CompetitionSingleViewHolder holder) {
    // The parent's unbind runs first, so the listener runs after the parent has cleaned up the
    // holder.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public CompetitionRowSingleItem_ onUnbind(OnModelUnboundListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final CompetitionSingleViewHolder object) {
    // The listener runs first and the parent's handling second; onVisibilityChanged keeps the same
    // order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CompetitionRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final CompetitionSingleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CompetitionRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionRowSingleItem_, CompetitionSingleViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ item(Loadable<RowItem.Competition> item) {
    onMutation();
    // The value is stored in the parent's property; this setter adds the mutation check and
    // returns this for chaining.
    super.setItem(item);
    return this;
  }

  /**
   * This overload without an argument reads the value back, so Java code can use the same name for
   * getting and setting.
   */
  public Loadable<RowItem.Competition> item() {
    return super.getItem();
  }

  @Override
  public CompetitionRowSingleItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public CompetitionRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public CompetitionRowSingleItem_ id(long id) {
    // The id setters forward to EpoxyModel and return this typed as CompetitionRowSingleItem_, so
    // a chain can continue with item() or imageRatio().
    super.id(id);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ layout(@LayoutRes int layoutRes) {
    // layout and spanSizeOverride likewise forward to EpoxyModel and only keep the concrete return
    // type.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ show() {
    // show, show(boolean) and hide set whether EpoxyModel displays the model, and they keep the
    // chain's type.
    super.show();
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public CompetitionRowSingleItem_ reset() {
    // The listeners are cleared first, then the data properties get fixed defaults, and
    // EpoxyModel's own reset runs last.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The defaults are a loading item, a ratio of 0 and a click action that does nothing.
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio((float) 0);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CompetitionRowSingleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CompetitionRowSingleItem_ that = (CompetitionRowSingleItem_) o;
    // Two models holding different non-null onBind listeners still compare equal, so replacing
    // only a listener causes no rebind.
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
    // This comparison is null-aware: two null items match, and otherwise Loadable's equals
    // decides.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Unlike ==, Float.compare treats NaN as equal to itself and treats 0.0f as different from
    // -0.0f.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // A lambda that does not override equals matches only itself, so passing a new click lambda on
    // each build makes the models differ.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each set listener adds 1 before the next multiplication by 31, which agrees with equals
    // looking only at whether a listener is set.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // In Java, -0.0f == +0.0f, so both signs hash to 0 while equals still tells them apart; a
    // ratio of 1.5f contributes floatToIntBits value 1069547520.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only item and imageRatio are shown, followed by the parent's string; the click action and
    // the listeners are left out.
    return "CompetitionRowSingleItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        "}" + super.toString();
  }
}
