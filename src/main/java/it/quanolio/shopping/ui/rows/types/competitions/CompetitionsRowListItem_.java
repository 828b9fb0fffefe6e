/*
 * An Epoxy model for a competition entry in a row. It builds on CompetitionsRowListItem and adds
 * chained setters, four optional listeners and value equality over the item, image ratio,
 * loading-states flag and click action. After addTo has handed the model to a controller,
 * handlePreBind and handlePostBind compare the current hashCode with the one taken then, so any
 * property change after adding fails at bind. The listeners fire from the bind, unbind and
 * visibility callbacks, and reset clears them and restores the defaults.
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
 * Epoxy model for CompetitionsRowListItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class CompetitionsRowListItem_ extends CompetitionsRowListItem implements GeneratedModel<CompetitionsRowViewHolder>, CompetitionsRowListItemBuilder {
  /**
   * This runs after each bind with the model, its holder and the adapter position; it stays null
   * until onBind sets it.
   */
  private OnModelBoundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * This runs once the parent's unbind has finished with the holder.
   */
  private OnModelUnboundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * This gets each visibility-state change before the parent's own handling.
   */
  private OnModelVisibilityStateChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * This gets the visible fraction and the visible pixel size of the row whenever they change.
   */
  private OnModelVisibilityChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // This stores the controller and the present hashCode; the bind hooks later check against
    // both.
    addWithDebugValidation(controller);
  }

  @Override
  protected CompetitionsRowViewHolder createNewHolder(ViewParent parent) {
    return new CompetitionsRowViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This is the layout Epoxy inflates unless layout() has set a different one.
    return R.layout.item_competition_small;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final CompetitionsRowViewHolder object,
      final int position) {
    // This throws if a property was set between addTo and this bind, because hashCode no longer
    // matches the value recorded at addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CompetitionsRowViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener is called before the final check, so a listener that modifies the model also
      // triggers the exception.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CompetitionsRowListItem_ onBind(OnModelBoundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelBoundListener) {
    // A listener counts as model state, because equals and hashCode both look at whether it is
    // set.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(CompetitionsRowViewHolder holder) {
    // The parent's unbind runs first; the listener only sees the holder after that cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public CompetitionsRowListItem_ onUnbind(OnModelUnboundListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final CompetitionsRowViewHolder object) {
    // The listener is notified first and the parent afterwards; onVisibilityChanged below follows
    // the same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CompetitionsRowListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final CompetitionsRowViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CompetitionsRowListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CompetitionsRowListItem_, CompetitionsRowViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public CompetitionsRowListItem_ item(Loadable<RowItem.Competition> item) {
    onMutation();
    // The item lives in the parent's property; this setter adds the mutation check and returns
    // this.
    super.setItem(item);
    return this;
  }

  /**
   * Calling the same name without an argument reads the value, so Java code can use one name for
   * both directions.
   */
  public Loadable<RowItem.Competition> item() {
    return super.getItem();
  }

  @Override
  public CompetitionsRowListItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public CompetitionsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
    // Like the other data setters, this runs the mutation check before writing the flag.
    onMutation();
    super.setEnableLoadingStates(enableLoadingStates);
    return this;
  }

  public boolean enableLoadingStates() {
    return super.getEnableLoadingStates();
  }

  @Override
  public CompetitionsRowListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public CompetitionsRowListItem_ id(long id) {
    // These id setters only forward to EpoxyModel and return this typed as
    // CompetitionsRowListItem_, so a chain can continue with the model's own setters.
    super.id(id);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ layout(@LayoutRes int layoutRes) {
    // layout and spanSizeOverride forward to EpoxyModel in the same way, keeping the concrete
    // return type.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ show() {
    // show, show(boolean) and hide change whether EpoxyModel displays the model, and they return
    // the model for chaining.
    super.show();
    return this;
  }

  @Override
  public CompetitionsRowListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CompetitionsRowListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public CompetitionsRowListItem_ reset() {
    // The four listeners are dropped before the data properties are reset, and EpoxyModel's reset
    // comes last.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The defaults are a loading item, an image ratio of 0, loading states off and a click action
    // that does nothing.
    super.setItem(new Loadable.LoadingObject<>());
    super.setImageRatio((float) 0);
    super.setEnableLoadingStates(false);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CompetitionsRowListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CompetitionsRowListItem_ that = (CompetitionsRowListItem_) o;
    // Two models whose non-null onUnbind or onBind listeners are different objects still compare
    // equal, so exchanging a listener alone leads to no rebind.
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
    // Two null items count as equal; otherwise the comparison is left to Loadable's equals.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Float.compare makes NaN equal to NaN and keeps 0.0f and -0.0f apart, which == would not do.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    // Turning the loading-states flag on or off alone is enough to make the models unequal and
    // cause a rebind.
    if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
      return false;
    }
    // A click lambda that does not override equals is equal only to itself, so building a fresh
    // lambda each time makes the models differ.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A set listener contributes 1 and an unset one 0, in line with equals comparing only whether
    // each listener is set.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    // Because -0.0f == +0.0f in Java, both zeros hash to 0; a ratio of 2.0f instead contributes
    // its floatToIntBits value, 1073741824.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    // The flag adds 1 when true and 0 when false.
    result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The item, image ratio and loading-states flag are printed before the parent's string; the
    // click action and the listeners do not appear.
    return "CompetitionsRowListItem_{" +
        "item=" + getItem() +
        ", imageRatio=" + getImageRatio() +
        ", enableLoadingStates=" + getEnableLoadingStates() +
        "}" + super.toString();
  }
}
