/*
 * Concrete Epoxy model for a list-row title, holding title, see-all flag and click action in the
 * base class and adding four optional lifecycle listeners. Epoxy drives it in order: addTo records
 * the model's state, handlePreBind and handlePostBind check that state is unchanged, and the
 * listeners fire from post-bind, unbind and the two visibility callbacks. equals and hashCode
 * cover the content fields plus listener presence, and Epoxy's change checks compare hashCode. The
 * id, layout, span and show/hide methods only re-type the base class's return so chains keep this
 * concrete type.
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
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Epoxy model for ListRowTitleItem, written in the form of the annotation processor's output: every setter
 * calls onMutation() before writing, listeners count in equality only by being set.
 */
public class ListRowTitleItem_ extends ListRowTitleItem implements GeneratedModel<ListRowTitleViewHolder>, ListRowTitleItemBuilder {
  /**
   * Null means no callback. Because equality looks only at whether it is set, replacing one
   * non-null listener with another does not count as a model change.
   */
  private OnModelBoundListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo runs first, then addWithDebugValidation records the state that the bind checks
    // later compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected ListRowTitleViewHolder createNewHolder(ViewParent parent) {
    // parent is not used; each call returns a fresh holder.
    return new ListRowTitleViewHolder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used only when no layout has been set through layout(int).
    return R.layout.list_row_title_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ListRowTitleViewHolder object,
      final int position) {
    // Throws with this message if any setter changed the model after addTo, for example a new
    // title set after the controller already added the row.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ListRowTitleViewHolder object, int position) {
    // The bound listener runs before the check, so a change that it makes to the model is also
    // reported as a change during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ListRowTitleItem_ onBind(OnModelBoundListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(ListRowTitleViewHolder holder) {
    // The base unbind runs before the unbound listener, the reverse of the visibility callbacks,
    // where the listener runs first.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ListRowTitleItem_ onUnbind(OnModelUnboundListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final ListRowTitleViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ListRowTitleItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final ListRowTitleViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ListRowTitleItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ListRowTitleItem_, ListRowTitleViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public ListRowTitleItem_ title(String title) {
    // onMutation runs before the write so Epoxy can reject a change to a model that was already
    // added; title() without an argument reads the value back.
    onMutation();
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public ListRowTitleItem_ seeAll(boolean seeAll) {
    // Same pattern as title: onMutation, then the base setter.
    onMutation();
    super.setSeeAll(seeAll);
    return this;
  }

  public boolean seeAll() {
    return super.getSeeAll();
  }

  @Override
  public ListRowTitleItem_ clickAction(Function0<Unit> clickAction) {
    // The action enters equals through its own equals, so a different function instance makes the
    // model unequal unless that function overrides equals.
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public ListRowTitleItem_ id(long id) {
    // The id, layout, span and visibility overrides below only delegate and return this, so a
    // chain keeps ListRowTitleItem_ as its type.
    super.id(id);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ListRowTitleItem_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public ListRowTitleItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ListRowTitleItem_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ListRowTitleItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ListRowTitleItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ListRowTitleItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ListRowTitleItem_ reset() {
    // Clears all four listeners and restores the content defaults before the base reset, leaving
    // clickAction a no-op rather than null.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle("");
    super.setSeeAll(false);
    super.setClickAction(() -> Unit.INSTANCE);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Checks run from cheapest to field by field: identity, type, base state, listener presence,
    // then title, seeAll and clickAction.
    if (o == this) {
      return true;
    }
    if (!(o instanceof ListRowTitleItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ListRowTitleItem_ that = (ListRowTitleItem_) o;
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
    // A null title equals only another null title.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getSeeAll() != that.getSeeAll()) {
      return false;
    }
    if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step computes 31 × result + term. With everything else equal, seeAll true versus false
    // changes the term by 1 and, after the final clickAction step multiplies by 31 once more, the
    // two hashes differ by 31, modulo int overflow.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getSeeAll() ? 1 : 0);
    result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only title and seeAll, then appends the base class's string; listeners and clickAction
    // are left out.
    return "ListRowTitleItem_{" +
        "title=" + getTitle() +
        ", seeAll=" + getSeeAll() +
        "}" + super.toString();
  }
}
