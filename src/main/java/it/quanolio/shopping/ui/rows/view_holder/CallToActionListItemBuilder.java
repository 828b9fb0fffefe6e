/*
 * Declares the chainable setters for configuring the call-to-action model in an Epoxy controller.
 * Each setter returns the builder so calls can be strung together, and the model class implements
 * them with itself as the return type. Apart from clickAction, every setter configures base model
 * behaviour: identity, layout, bind and visibility callbacks, and grid span.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Chained setters for CallToActionListItem_.
 */
public interface CallToActionListItemBuilder {
  /**
   * Each id overload reduces its arguments to the single identity Epoxy uses to match models
   * across rebuilds.
   */
  CallToActionListItemBuilder id(long id);

  CallToActionListItemBuilder id(@Nullable Number... ids);

  CallToActionListItemBuilder id(long id1, long id2);

  CallToActionListItemBuilder id(@Nullable CharSequence key);

  CallToActionListItemBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  CallToActionListItemBuilder id(@Nullable CharSequence key1, long id2);

  /**
   * Takes Function0<Unit>, the Java form of the Kotlin () -> Unit property.
   */
  CallToActionListItemBuilder clickAction(Function0<Unit> clickAction);

  CallToActionListItemBuilder layout(@LayoutRes int layoutRes);

  CallToActionListItemBuilder onBind(OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener);

  CallToActionListItemBuilder onUnbind(OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener);

  CallToActionListItemBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener);

  CallToActionListItemBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener);

  CallToActionListItemBuilder spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride);
}
