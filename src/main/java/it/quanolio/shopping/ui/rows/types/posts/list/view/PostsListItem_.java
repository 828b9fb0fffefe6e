/*
 * Epoxy model for one post row in a list, adding chainable setters for the post, a loading flag
 * and a click callback to PostsListItem, plus optional bind, unbind and visibility listeners.
 * Every setter, listener setters included, calls onMutation before changing a field, so Epoxy can
 * reject edits to a model that has already been added to a controller. A controller receives the
 * model through addTo; around each bind, handlePreBind and handlePostBind check that the state
 * still matches what was added. equals and hashCode cover the post, the flag, the callback and
 * only whether each listener is set, which is what Epoxy compares when diffing models. reset
 * returns the instance to its defaults.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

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
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class PostsListItem_ extends PostsListItem implements GeneratedModel<PostsListItemViewHolder>, PostsListItemBuilder {
  /**
   * These four listeners start as null and are set only through onBind, onUnbind,
   * onVisibilityStateChanged and onVisibilityChanged; reset nulls them again, and each event hook
   * skips a listener that is null.
   */
  private OnModelBoundListener<PostsListItem_, PostsListItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public PostsListItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // The superclass adds the model first, then debug validation records its state at add time,
    // which the later validateStateHasNotChangedSinceAdded calls compare against.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof PostsListItem_)) {
      return false;
    }
    // The base comparison of the Epoxy fields (such as id, layout and shown state) runs before
    // this model's own fields are checked.
    if (!super.equals(o)) {
      return false;
    }
    PostsListItem_ that = (PostsListItem_) o;
    // Listeners count only by presence, not identity: two models whose bind listeners are
    // different lambdas are still equal, so recreating a listener on each build does not by itself
    // make the models differ.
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
    // Null-safe check: two null posts are equal, a null and a non-null post are not.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getShowLoading() != that.getShowLoading()) {
      return false;
    }
    // A callback that does not override equals compares by identity, so passing a new lambda on
    // each build makes otherwise identical models unequal.
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds in the same fields as equals so equal models hash alike; each listener adds 1 or 0 by
    // presence. Example: with only a bind listener set, the four listener steps fold in 1, 0, 0,
    // 0.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getShowLoading() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click callback and the listeners are left out of the text; the base model's string is
    // appended after the closing brace.
    return "PostsListItem_{" +
        "item=" + getItem() +
        ", showLoading=" + getShowLoading() +
        "}" + super.toString();
  }

  @Override
  public void unbind(PostsListItemViewHolder holder) {
    // The superclass unbinds first, so the unbind listener runs after that.
    super.unbind(holder);
    OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder> listener = onModelUnboundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelUnbound(this, holder);
    }
  }

  @Override
  protected PostsListItemViewHolder createNewHolder(ViewParent parent) {
    // The parent is not used; the holder is built empty.
    return new PostsListItemViewHolder();
  }

  @Override
  public void handlePostBind(PostsListItemViewHolder object, int position) {
    // The state check runs after the listener so it covers everything done during the bind, the
    // listener's work included.
    OnModelBoundListener<PostsListItem_, PostsListItemViewHolder> listener = onModelBoundListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder eventLogger,
      PostsListItemViewHolder object, int position) {
    // Only the state check runs before binding; it reports a change made after addTo but before
    // the bind, with the position for context.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Each id overload hands off to the base model and returns this typed as PostsListItem_, so
   * calls chain without casts; this form derives the id by hashing the given numbers.
   */
  @Override
  public PostsListItem_ id(@androidx.annotation.Nullable Number... _epoxyIdHashCodeInputs) {
    super.id(_epoxyIdHashCodeInputs);
    return this;
  }

  @Override
  public PostsListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public PostsListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public PostsListItem_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public PostsListItem_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2Extras) {
    super.id(key1, key2Extras);
    return this;
  }

  @Override
  public PostsListItem_ id(@androidx.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public PostsListItem_ item(RowItem.Post item) {
    // onMutation must run before the field changes so Epoxy can refuse an edit to a model already
    // added to a controller.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * The no-argument forms read the same fields back through the base getters.
   */
  public RowItem.Post item() {
    return super.getItem();
  }

  @Override
  public PostsListItem_ showLoading(boolean showLoading) {
    onMutation();
    super.setShowLoading(showLoading);
    return this;
  }

  public boolean showLoading() {
    return super.getShowLoading();
  }

  @Override
  public PostsListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public PostsListItem_ onBind(
      OnModelBoundListener<PostsListItem_, PostsListItemViewHolder> listener) {
    // Setting a listener is a mutation too, and changes equals and hashCode when it switches
    // between null and non-null.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ onUnbind(
      OnModelUnboundListener<PostsListItem_, PostsListItemViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PostsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, PostsListItemViewHolder holder) {
    // The listener receives the model and holder first; the superclass hook then runs with the
    // same values.
    OnModelVisibilityChangedListener<PostsListItem_, PostsListItemViewHolder> listener = onModelVisibilityChangedListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, PostsListItemViewHolder holder) {
    OnModelVisibilityStateChangedListener<PostsListItem_, PostsListItemViewHolder> listener = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    if (listener != null) {
      listener.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public PostsListItem_ reset() {
    // Clears all listeners, then restores the field defaults before the base model resets its own
    // fields.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(null);
    super.setShowLoading(false);
    // A do-nothing callback rather than null, so a reset model still holds a callable click
    // action.
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public PostsListItem_ hide() {
    // hide and the show overloads only change the base shown flag and return this for chaining.
    super.hide();
    return this;
  }

  @Override
  public PostsListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public PostsListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Layout used unless layout(int) sets another one.
    return R.layout.posts_list_item;
  }

  @Override
  public PostsListItem_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public PostsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
}
