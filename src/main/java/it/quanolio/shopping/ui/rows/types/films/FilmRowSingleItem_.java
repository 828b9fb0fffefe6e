/*
 * Extends FilmRowSingleItem with optional listener hooks, chained setters and value equality, so
 * an Epoxy controller can diff and bind single film rows. Setters write through to the base image
 * ratio, item and click action and return this. The model's state is recorded in addTo.
 * handlePreBind and handlePostBind compare the current hashCode() with that record, so the ratio,
 * the item, the click action and which listeners are set must stay fixed until binding ends.
 */
package it.quanolio.shopping.ui.rows.types.films;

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
 * Epoxy model for FilmRowSingleItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class FilmRowSingleItem_ extends FilmRowSingleItem implements GeneratedModel<FilmSingleViewHolder>, FilmRowSingleItemBuilder {
  /**
   * Optional hook called from handlePostBind after each bind; reset() clears it.
   */
  private OnModelBoundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind once the base class's own unbind has run.
   */
  private OnModelUnboundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Both visibility listeners run before the base class handles the same callback.
   */
  private OnModelVisibilityStateChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo has added the model, and records the state that the
    // validateStateHasNotChangedSinceAdded checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  protected FilmSingleViewHolder createNewHolder(ViewParent parent) {
    return new FilmSingleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout(...) sets another resource for this model.
    return R.layout.row_film_single_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FilmSingleViewHolder object,
      final int position) {
    // Reports an error if any field folded into hashCode() changed after addTo, such as an
    // imageRatio(...) call made after the controller built its models.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final FilmSingleViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Checked after the listener runs, so a listener that calls a setter on this model during bind
    // is caught here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Passing null removes the hook. Going between null and non-null changes equals and hashCode;
   * swapping one listener for another does not.
   */
  @Override
  public FilmRowSingleItem_ onBind(OnModelBoundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(FilmSingleViewHolder holder) {
    // The base class unbinds first, so the listener receives the holder after that work is done.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public FilmRowSingleItem_ onUnbind(OnModelUnboundListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final FilmSingleViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public FilmRowSingleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final FilmSingleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The percentages and pixel sizes are passed on unchanged, in the order received.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public FilmRowSingleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmRowSingleItem_, FilmSingleViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  /**
   * Any float is stored, including 0 from reset() or NaN; equals and hashCode both read this
   * value.
   */
  @Override
  public FilmRowSingleItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  /**
   * Read-side twin of the setter: it changes nothing, so it skips onMutation().
   */
  public float imageRatio() {
    return super.getImageRatio();
  }

  /**
   * Values are stored as given, null included; reset() puts a Loadable.LoadingObject here instead.
   */
  @Override
  public FilmRowSingleItem_ item(Loadable<RowItem.Film> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  public Loadable<RowItem.Film> item() {
    return super.getItem();
  }

  /**
   * reset() stores a lambda returning Unit.INSTANCE here, so after a reset the action is set and
   * invoking it has no effect.
   */
  @Override
  public FilmRowSingleItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  /**
   * This and the other id overloads pass straight to the base class, which keeps the id. They only
   * narrow the return type, so chaining can continue with imageRatio, item and clickAction.
   */
  @Override
  public FilmRowSingleItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public FilmRowSingleItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public FilmRowSingleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FilmRowSingleItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * show, show(boolean) and hide likewise only narrow the return type of the base calls.
   */
  @Override
  public FilmRowSingleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public FilmRowSingleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FilmRowSingleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public FilmRowSingleItem_ reset() {
    // Returns every field to its starting value before super.reset() clears the base state: no
    // listeners, a ratio of 0, a loading item and a click action that does nothing.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setImageRatio((float) 0);
    super.setItem(new Loadable.LoadingObject<>());
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FilmRowSingleItem_)) {
      return false;
    }
    // The base class's equals covers the state it holds itself; the checks below add this model's
    // fields.
    if (!super.equals(o)) {
      return false;
    }
    FilmRowSingleItem_ that = (FilmRowSingleItem_) o;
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
    // Float.compare, unlike ==, treats NaN as equal to NaN and treats 0.0f as different from
    // -0.0f.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Two distinct lambda instances are unequal unless their class overrides equals, so a model
    // rebuilt with a new lambda object differs from the old one.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals with result = 31 * result + part. A set
    // listener adds 1 and an unset one 0, null fields add 0, and overflow wraps.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // -0.0f != +0.0f is false, so both zeros add 0, while any other ratio adds its IEEE bit
    // pattern. Example: 1.5f adds 1069547520, so with a super hash of 0 and no listeners the
    // result after this line is 1069547520.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the ratio and the item ahead of the base class's text; listeners and the click action
    // are left out.
    return "FilmRowSingleItem_{" +
        "imageRatio=" + getImageRatio() +
        ", item=" + getItem() +
        "}" + super.toString();
  }
}
