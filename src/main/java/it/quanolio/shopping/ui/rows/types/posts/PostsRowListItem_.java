/*
 * Epoxy model that binds one Loadable post, an image ratio, a loading-states flag and a click
 * callback into the item_post_row_list layout through a new PostsRowListViewHolder per view.
 * Property setters call onMutation() and then write through to the parent, and the no-argument
 * forms read the values back. addTo registers the model and records its hash code; handlePreBind
 * and handlePostBind compare against it to detect changes after adding or during binding. equals,
 * hashCode and toString take the image ratio before the loading flag, and reset restores every
 * property and clears the four listeners.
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
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Epoxy model for PostsRowListItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class PostsRowListItem_ extends PostsRowListItem implements GeneratedModel<PostsRowListViewHolder>, PostsRowListItemBuilder {
  /**
   * Called after each bind when set; equality and hashing see only whether it is set.
   */
  private OnModelBoundListener<PostsRowListItem_, PostsRowListViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called with the holder after the parent's unbind returns.
   */
  private OnModelUnboundListener<PostsRowListItem_, PostsRowListViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * The visibility callbacks each hear of a change before the parent does.
   */
  private OnModelVisibilityStateChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * The controller takes the model first, then addWithDebugValidation stores the hash code that
   * the bind checks later compare with.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected PostsRowListViewHolder createNewHolder(ViewParent parent) {
    return new PostsRowListViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.item_post_row_list;
  }

  /**
   * Fails with the given message if any setter changed the hash code after addTo, for example
   * enableLoadingStates(...) called on an added model.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final PostsRowListViewHolder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The bound listener runs before the final check, so changes it makes to the model are caught.
   */
  @Override
  public void handlePostBind(final PostsRowListViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Storing a listener goes through onMutation() first, because its presence takes part in
   * equality.
   */
  @Override
  public PostsRowListItem_ onBind(OnModelBoundListener<PostsRowListItem_, PostsRowListViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(PostsRowListViewHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public PostsRowListItem_ onUnbind(OnModelUnboundListener<PostsRowListItem_, PostsRowListViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  /**
   * The listener gets the new state first, then the parent.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, final PostsRowListViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public PostsRowListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  /**
   * The listener receives the visible percentages and pixel sizes before the parent's handling.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final PostsRowListViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public PostsRowListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  /**
   * onMutation() precedes the write through the parent's setter, as in every property setter here;
   * imageRatio() reads the value back.
   */
  @Override
  public PostsRowListItem_ imageRatio(float imageRatio) {
    onMutation();
    super.setImageRatio(imageRatio);
    return this;
  }

  public float imageRatio() {
    return super.getImageRatio();
  }

  @Override
  public PostsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
    onMutation();
    super.setEnableLoadingStates(enableLoadingStates);
    return this;
  }

  public boolean enableLoadingStates() {
    return super.getEnableLoadingStates();
  }

  @Override
  public PostsRowListItem_ item(Loadable<RowItem.Post> item) {
    onMutation();
    super.setItem(item);
    return this;
  }

  public Loadable<RowItem.Post> item() {
    return super.getItem();
  }

  @Override
  public PostsRowListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  /**
   * The id, layout, spanSizeOverride, show and hide overrides just forward to the parent and
   * return this as PostsRowListItem_, so chained calls keep this class's setters; none of them
   * calls onMutation() here.
   */
  @Override
  public PostsRowListItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public PostsRowListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public PostsRowListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public PostsRowListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public PostsRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public PostsRowListItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public PostsRowListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public PostsRowListItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public PostsRowListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public PostsRowListItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public PostsRowListItem_ hide() {
    super.hide();
    return this;
  }

  /**
   * Clears the listeners, sets the ratio to 0, the flag to false, the item to a fresh
   * Loadable.LoadingObject and the click action to a no-op returning Unit.INSTANCE, then runs the
   * parent's reset. Neither item nor click action is null afterwards.
   */
  @Override
  public PostsRowListItem_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setImageRatio((float) 0);
    super.setEnableLoadingStates(false);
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
    if (!(o instanceof PostsRowListItem_)) {
      return false;
    }
    // The parent's fields are checked first, and a difference there ends the comparison.
    if (!super.equals(o)) {
      return false;
    }
    PostsRowListItem_ that = (PostsRowListItem_) o;
    // Only presence matters: different listener objects compare equal, while set and unset do not.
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
    // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
    if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
      return false;
    }
    if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
      return false;
    }
    // item and clickAction use their own equals, and null equals only null.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  /**
   * Each step multiplies by 31 and adds the next part. For example, from a parent hash of 0 with
   * no listeners and imageRatio 0, the first five steps stay 0, and a true loading flag then makes
   * the result 1.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // -0.0f adds 0 like +0.0f, because == treats them as equal. Other values add their bit
    // pattern, for example 0x3FC00000 for 1.5f, so values equal under Float.compare hash alike.
    result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
    result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  /**
   * Shows the image ratio, the loading flag and the item, then the parent's string; the listeners
   * and the click action are omitted.
   */
  @Override
  public String toString() {
    return "PostsRowListItem_{" +
        "imageRatio=" + getImageRatio() +
        ", enableLoadingStates=" + getEnableLoadingStates() +
        ", item=" + getItem() +
        "}" + super.toString();
  }
}
