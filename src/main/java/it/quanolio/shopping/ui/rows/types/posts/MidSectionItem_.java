/*
 * Turns MidSectionItem into an Epoxy model with chained setters, four optional lifecycle listeners
 * and value equality. Every setter except reset calls onMutation() before writing, so Epoxy can
 * reject changes made after the model was added to a controller. handlePreBind and handlePostBind
 * repeat that check around binding. equals and hashCode combine the superclass state, the
 * userFollowsShops flag and whether each listener is set, and that decides whether a diff treats
 * the row as changed. reset puts all of it back to defaults.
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

public class MidSectionItem_ extends MidSectionItem implements GeneratedModel<MidSectionViewHolder>, MidSectionItemBuilder {
  /**
   * The four listener fields are compared only by presence, never by identity, so swapping one
   * non-null listener for another leaves the model equal and a diff treats it as unchanged.
   */
  private OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Registration comes first; addWithDebugValidation then captures the state that the
    // validateStateHasNotChangedSinceAdded checks in the bind hooks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof rather than a class check lets a subclass of MidSectionItem_ compare equal when
    // its state matches.
    if (!(o instanceof MidSectionItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    MidSectionItem_ that = (MidSectionItem_) o;
    // Only the null-ness of each listener matters here, matching hashCode, which adds 1 or 0 per
    // listener.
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
    if (getUserFollowsShops() != that.getUserFollowsShops()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Worked case: with superclass hash h, only onBind set and userFollowsShops true, the steps
    // give 31h+1, 961h+31, 29791h+961, 923521h+29791, then 28629151h+923522, all in wrapping int
    // arithmetic.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getUserFollowsShops() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MidSectionItem_{" +
        "userFollowsShops=" + getUserFollowsShops() +
        "}" + super.toString();
  }

  @Override
  protected MidSectionViewHolder createNewHolder(ViewParent parent) {
    // parent is not used; each call yields a fresh holder.
    return new MidSectionViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used unless layout(int) has supplied another resource.
    return R.layout.mid_section_view_holder;
  }

  @Override
  public void handlePostBind(final MidSectionViewHolder object, int position) {
    // The listener runs before the check, so a listener that mutates the model is caught by the
    // validation that follows.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final MidSectionViewHolder object,
      final int position) {
    // Only validates: any setter called between addTo and binding makes this check fail when
    // validation is active.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public MidSectionItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public MidSectionItem_ onBind(
      OnModelBoundListener<MidSectionItem_, MidSectionViewHolder> onModelBoundListener) {
    // onMutation comes before the write, so a model that has already been added is rejected before
    // its state changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public MidSectionItem_ onUnbind(
      OnModelUnboundListener<MidSectionItem_, MidSectionViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public MidSectionItem_ reset() {
    // Unlike the setters, reset does not call onMutation. Listeners go to null and the flag to
    // false before super.reset clears the shared model state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setUserFollowsShops(false);
    super.reset();
    return this;
  }

  @Override
  public MidSectionItem_ userFollowsShops(boolean userFollowsShops) {
    onMutation();
    super.setUserFollowsShops(userFollowsShops);
    return this;
  }

  @Override
  public MidSectionItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MidSectionItem_ show() {
    super.show();
    return this;
  }

  @Override
  public MidSectionItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void unbind(MidSectionViewHolder holder) {
    // The superclass unbind runs before the listener, so the listener sees the holder after the
    // row's own cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, MidSectionViewHolder holder) {
    // In both visibility callbacks the listener runs before the superclass hook, the reverse of
    // the order in unbind.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MidSectionViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public MidSectionItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Plain getter; the chained setter of the same name is the overload that takes a boolean.
   */
  public boolean userFollowsShops() {
    return super.getUserFollowsShops();
  }

  @Override
  public MidSectionItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public MidSectionItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MidSectionItem_, MidSectionViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public MidSectionItem_ id(long id) {
    // Each id overload only delegates to the superclass and narrows the return type, so a chain
    // keeps the MidSectionItem_ type.
    super.id(id);
    return this;
  }

  @Override
  public MidSectionItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MidSectionItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MidSectionItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MidSectionItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public MidSectionItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }
}
