/*
 * Epoxy model class for FollowShopListItem. It adds change checks around adding and binding,
 * defines equality over the shop fields for Epoxy's diffing, and offers chaining setters for ids
 * and each attribute. Each setter calls onMutation before storing its value. The bind hooks check
 * that the model has not changed since it was added to the controller.
 */
package it.quanolio.shopping.ui.home.follow_more_shops;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import it.quanolio.shopping.R;
import it.quanolio.shopping.sdk.models.Media;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Epoxy model of FollowShopListItem, written in the form the Epoxy processor generates (only the
 * setters the app calls).
 */
public class FollowShopListItem_ extends FollowShopListItem implements GeneratedModel<FollowShopListItem.Holder> {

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
    if (!(o instanceof FollowShopListItem_)) {
      return false;
    }
    // super.equals covers the base model's own fields, such as the id.
    if (!super.equals(o)) {
      return false;
    }
    // Only the logo, name, subscribed state and allowMissingLogo take part. onClick and
    // onFollowClicked are left out, matching their DoNotHash option, so models that differ only in
    // callbacks compare equal and Epoxy keeps the bound row.
    FollowShopListItem_ that = (FollowShopListItem_) o;
    if (getShopLogo() != null ? !getShopLogo().equals(that.getShopLogo()) : that.getShopLogo() != null) {
      return false;
    }
    if (getShopName() != null ? !getShopName().equals(that.getShopName()) : that.getShopName() != null) {
      return false;
    }
    // A change in followed state makes the models unequal, so Epoxy rebinds and the button label
    // and selected state update.
    if (getShopSubscribed() != that.getShopSubscribed()) {
      return false;
    }
    if (getAllowMissingLogo() != that.getAllowMissingLogo()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each field is folded in as 31 * result plus its hash. A null field hashes as 0, and booleans
    // as 1 or 0; for example, subscribed true and allowMissingLogo false add 1 and then 0.
    result = 31 * result + (getShopLogo() != null ? getShopLogo().hashCode() : 0);
    result = 31 * result + (getShopName() != null ? getShopName().hashCode() : 0);
    result = 31 * result + (getShopSubscribed() ? 1 : 0);
    result = 31 * result + (getAllowMissingLogo() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FollowShopListItem_{" +
        "shopLogo=" + getShopLogo() +
        ", shopName=" + getShopName() +
        ", shopSubscribed=" + getShopSubscribed() +
        ", allowMissingLogo=" + getAllowMissingLogo() +
        "}" + super.toString();
  }

  @Override
  protected FollowShopListItem.Holder createNewHolder(ViewParent parent) {
    return new FollowShopListItem.Holder();
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.follow_shop_list_item;
  }

  @Override
  public void handlePostBind(final FollowShopListItem.Holder object, int position) {
    // Throws if the model was changed while it was being bound.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FollowShopListItem.Holder object,
      final int position) {
    // The same check, covering changes made between adding the model and binding it.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public FollowShopListItem_ id(long id) {
    // The id overloads only narrow the return type so calls chain into the attribute setters.
    super.id(id);
    return this;
  }

  @Override
  public FollowShopListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FollowShopListItem_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public FollowShopListItem_ shopLogo(@Nullable Media shopLogo) {
    // onMutation lets Epoxy reject a change to a model already added to a controller; the value is
    // stored only after it returns.
    onMutation();
    super.setShopLogo(shopLogo);
    return this;
  }

  public FollowShopListItem_ shopName(String shopName) {
    onMutation();
    super.setShopName(shopName);
    return this;
  }

  public FollowShopListItem_ shopSubscribed(boolean shopSubscribed) {
    onMutation();
    super.setShopSubscribed(shopSubscribed);
    return this;
  }

  public FollowShopListItem_ allowMissingLogo(boolean allowMissingLogo) {
    onMutation();
    super.setAllowMissingLogo(allowMissingLogo);
    return this;
  }

  public FollowShopListItem_ onClick(Function0<Unit> onClick) {
    // Callbacks pass through the same mutation check even though they are left out of equality.
    onMutation();
    super.setOnClick(onClick);
    return this;
  }

  public FollowShopListItem_ onFollowClicked(Function0<Unit> onFollowClicked) {
    onMutation();
    super.setOnFollowClicked(onFollowClicked);
    return this;
  }
}
