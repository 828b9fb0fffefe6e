/*
 * Extends ExtraPostsListItem into a complete Epoxy model for one extra-posts row: it supplies
 * ExtraPostsListViewHolder and the extra_posts_list_item layout, offers each parent property as a
 * chained setter with a same-named getter, and adds four optional listeners for bind, unbind and
 * visibility. A caller chains setters, then adds the model; addTo records its state and the pre-
 * and post-bind hooks check that state is unchanged. Because the change check compares hash codes,
 * every field here feeds hashCode, and reset restores defaults so the instance can be reused.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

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
import it.quanolio.shopping.api.model.rows.RowItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Epoxy model for ExtraPostsListItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class ExtraPostsListItem_ extends ExtraPostsListItem implements GeneratedModel<ExtraPostsListViewHolder>, ExtraPostsListItemBuilder {
  /**
   * Set through onBind and called from handlePostBind once the holder is bound; null skips it.
   */
  private OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Set through onUnbind and called at the end of unbind.
   */
  private OnModelUnboundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Both visibility listeners run before the parent's own handler in the matching callback; null
   * skips them.
   */
  private OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo puts the model in the controller first, and addWithDebugValidation then records
    // its state, which later bind checks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected ExtraPostsListViewHolder createNewHolder(ViewParent parent) {
    // A new holder for each call; parent is not used.
    return new ExtraPostsListViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used only when layout() has not been given another resource.
    return R.layout.extra_posts_list_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ExtraPostsListViewHolder object,
      final int position) {
    // Runs before the view is bound, so a property changed after the model was added is reported
    // here with this message instead of reaching the view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ExtraPostsListViewHolder object, int position) {
    // The listener runs before the second check, so a listener that changes this model is caught
    // by the validation straight after.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ExtraPostsListItem_ onBind(OnModelBoundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(ExtraPostsListViewHolder holder) {
    // The parent's unbind runs first, so the listener receives the holder after the model's own
    // cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ExtraPostsListItem_ onUnbind(OnModelUnboundListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final ExtraPostsListViewHolder object) {
    // The listener hears the new state before the parent handles it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ExtraPostsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final ExtraPostsListViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ExtraPostsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ExtraPostsListItem_, ExtraPostsListViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public ExtraPostsListItem_ item(RowItem.Post item) {
    onMutation();
    // This and the other property setters write through the parent's setters, so any logic there
    // still applies; the getters without arguments read the same values back.
    super.setItem(item);
    return this;
  }

  public RowItem.Post item() {
    return super.getItem();
  }

  @Override
  public ExtraPostsListItem_ extraShop(RowItem.ExtraShops extraShop) {
    onMutation();
    super.setExtraShop(extraShop);
    return this;
  }

  public RowItem.ExtraShops extraShop() {
    return super.getExtraShop();
  }

  @Override
  public ExtraPostsListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public ExtraPostsListItem_ onPostClicked(Function0<Unit> onPostClicked) {
    onMutation();
    super.setOnPostClicked(onPostClicked);
    return this;
  }

  public Function0<Unit> onPostClicked() {
    return super.getOnPostClicked();
  }

  @Override
  public ExtraPostsListItem_ showLoading(boolean showLoading) {
    onMutation();
    super.setShowLoading(showLoading);
    return this;
  }

  public boolean showLoading() {
    return super.getShowLoading();
  }

  @Override
  public ExtraPostsListItem_ id(long id) {
    // The id, layout and span-size overrides pass straight to EpoxyModel and only narrow the
    // return type, so a chain keeps ExtraPostsListItem_.
    super.id(id);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ExtraPostsListItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public ExtraPostsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ExtraPostsListItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ExtraPostsListItem_ show() {
    // show, show(boolean) and hide also delegate and only change the return type.
    super.show();
    return this;
  }

  @Override
  public ExtraPostsListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ExtraPostsListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ExtraPostsListItem_ reset() {
    // All four listeners are cleared, item and extraShop become null, both click callbacks become
    // lambdas that return Unit and do nothing, and loading is off; super.reset() then resets
    // EpoxyModel's own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(null);
    super.setExtraShop(null);
    super.setClickAction(() -> Unit.INSTANCE);
    super.setOnPostClicked(() -> Unit.INSTANCE);
    super.setShowLoading(false);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof rejects null and other model classes before super.equals compares the parent's
    // fields.
    if (!(o instanceof ExtraPostsListItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ExtraPostsListItem_ that = (ExtraPostsListItem_) o;
    // Listeners count only by whether they are set: a model with one listener lambda equals a
    // model with another, but never one with no listener.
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
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getExtraShop() != null ? !getExtraShop().equals(that.getExtraShop()) : that.getExtraShop() != null) {
      return false;
    }
    // Click callbacks are compared with their own equals, not just by presence, so replacing one
    // with an unequal callback counts as a change.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    if (getOnPostClicked() != null ? !getOnPostClicked().equals(that.getOnPostClicked()) : that.getOnPostClicked() != null) {
      return false;
    }
    if (getShowLoading() != that.getShowLoading()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals with the usual 31 multiplier. Each listener adds 1 if set and 0 if not, so
    // setting only onBind shifts the result by 31 to the eighth power, as overflow wraps it.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getExtraShop() != null ? getExtraShop().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    result = 31 * result + (getOnPostClicked() != null ? getOnPostClicked().hashCode() : 0);
    result = 31 * result + (getShowLoading() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints only item, extraShop and showLoading; listeners and click callbacks are left out, and
    // the parent's text follows the closing brace.
    return "ExtraPostsListItem_{" +
        "item=" + getItem() +
        ", extraShop=" + getExtraShop() +
        ", showLoading=" + getShowLoading() +
        "}" + super.toString();
  }
}
