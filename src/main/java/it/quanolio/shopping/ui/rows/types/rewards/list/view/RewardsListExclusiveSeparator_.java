/*
 * Implements the separator model. message carries the text, and setting it or any listener returns
 * this for chaining. addTo registers the model for debug validation, and handlePreBind and
 * handlePostBind then verify that the state has not changed since. The bind, unbind and visibility
 * callbacks forward to whichever listeners are set. reset clears the listeners and empties the
 * message, so the instance can be configured again.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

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
 * Epoxy model for RewardsListExclusiveSeparator, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class RewardsListExclusiveSeparator_ extends RewardsListExclusiveSeparator implements GeneratedModel<RewardsListExclusiveSeparatorViewHolder>, RewardsListExclusiveSeparatorBuilder {
  /**
   * Each listener field is null until it is set, and every callback below tests it before calling.
   */
  private OnModelBoundListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Must follow super.addTo. It stores the state that the later validation calls compare
    // against.
    addWithDebugValidation(controller);
  }

  @Override
  protected RewardsListExclusiveSeparatorViewHolder createNewHolder(ViewParent parent) {
    return new RewardsListExclusiveSeparatorViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout() chooses another resource. A replacement must still contain a TextView
    // with id message for the holder.
    return R.layout.rewards_list_exclusive_separator;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final RewardsListExclusiveSeparatorViewHolder object,
      final int position) {
    // Throws when the message or listener presence changed after the model was added. The message
    // includes the position being bound.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RewardsListExclusiveSeparatorViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // Runs once bind has written the message, so the listener sees the filled view.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Validation also runs after the listener, which catches a mutation made inside bind or inside
    // the listener itself.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public RewardsListExclusiveSeparator_ onBind(OnModelBoundListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelBoundListener) {
    onMutation();
    // Replacing a set listener with another keeps equals and hashCode the same. Only null versus
    // non-null counts.
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(RewardsListExclusiveSeparatorViewHolder holder) {
    // RewardsListExclusiveSeparator does not override unbind, so the library's own unbind runs
    // before the listener is called.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public RewardsListExclusiveSeparator_ onUnbind(OnModelUnboundListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final RewardsListExclusiveSeparatorViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener is told about the state change before the base model handles it.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public RewardsListExclusiveSeparator_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final RewardsListExclusiveSeparatorViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // Fractions and pixel sizes pass unchanged to the listener and then to the base model.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public RewardsListExclusiveSeparator_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardsListExclusiveSeparator_, RewardsListExclusiveSeparatorViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ message(String message) {
    onMutation();
    // message is a non-null String in Kotlin, so message(null) throws in its setter after
    // onMutation has already run.
    super.setMessage(message);
    return this;
  }

  public String message() {
    return super.getMessage();
  }

  @Override
  public RewardsListExclusiveSeparator_ id(long id) {
    // The id, layout, span and visibility setters call the base methods directly and make no
    // onMutation call of their own.
    super.id(id);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ hide() {
    super.hide();
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ reset() {
    // Listeners are dropped and message returns to its empty default before the base reset runs.
    // Without this step, a reused instance would keep the old text.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMessage("");
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RewardsListExclusiveSeparator_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RewardsListExclusiveSeparator_ that = (RewardsListExclusiveSeparator_) o;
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
    // message is the only attribute compared. Two separators with the same text and the same
    // listener presence are therefore equal, and the diff does not rebind them.
    if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Follows equals exactly. With no listeners and super.hashCode() equal to h, the four listener
    // steps give h*923521. The message step then multiplies by 31 again and adds the message's
    // hash.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only the message, followed by the base model's description.
    return "RewardsListExclusiveSeparator_{" +
        "message=" + getMessage() +
        "}" + super.toString();
  }
}
