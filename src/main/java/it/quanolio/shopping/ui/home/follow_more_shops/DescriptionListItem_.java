/*
 * Epoxy model class for DescriptionListItem. It adds change checks around adding and binding,
 * compares models by description for Epoxy's diffing, and offers chaining setters for id and
 * description.
 */
package it.quanolio.shopping.ui.home.follow_more_shops;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import it.quanolio.shopping.R;

/**
 * Epoxy model of DescriptionListItem, written in the form the Epoxy processor generates (only the
 * setters the app calls).
 */
public class DescriptionListItem_ extends DescriptionListItem implements GeneratedModel<DescriptionListItem.Holder> {

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs Epoxy's debug validation step after the normal add.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DescriptionListItem_)) {
      return false;
    }
    // super.equals compares the base model's own fields, such as the id, before the description is
    // compared.
    if (!super.equals(o)) {
      return false;
    }
    DescriptionListItem_ that = (DescriptionListItem_) o;
    // Null-safe: two null descriptions count as equal, but a single null does not.
    return getDescription() != null ? getDescription().equals(that.getDescription()) : that.getDescription() == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals so equal models hash alike; a null description adds 0.
    result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DescriptionListItem_{" +
        "description=" + getDescription() +
        "}" + super.toString();
  }

  @Override
  protected DescriptionListItem.Holder createNewHolder(ViewParent parent) {
    return new DescriptionListItem.Holder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.description_list_item;
  }

  @Override
  public void handlePostBind(final DescriptionListItem.Holder object, int position) {
    // Throws if bind itself changed the model.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DescriptionListItem.Holder object,
      final int position) {
    // The same check, covering changes made between adding the model and binding it.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public DescriptionListItem_ id(@Nullable CharSequence key) {
    // Returns this type so calls can chain into description(...).
    super.id(key);
    return this;
  }

  public DescriptionListItem_ description(String description) {
    // onMutation lets Epoxy reject a change to a model already added to a controller, before the
    // value is stored.
    onMutation();
    super.setDescription(description);
    return this;
  }
}
