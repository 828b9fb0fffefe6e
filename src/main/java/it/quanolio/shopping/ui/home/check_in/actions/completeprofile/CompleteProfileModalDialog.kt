/*
 * Bottom-sheet dialog that only hosts the complete-profile screen: newInstance packs a serialized
 * field, an analytics screen value and an action-trigger flag into the arguments, and onAttach
 * reads them back and places a CompleteProfileFragment built from them into the container of the
 * inflated layout.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileModalDialog : BottomSheetDialogFragment() {

  override fun getTheme(): Int = R.style.TransparentBottomSheetDialog

  @SuppressLint("CommitTransaction")
  override fun onAttach(context: Context) {
    super.onAttach(context)

    val transaction = childFragmentManager.beginTransaction()
    // A missing serialized field falls back to an empty string instead of failing here.
    val dynamicFieldSerialized = requireArguments().getString(DYNAMIC_FIELD_SERIALIZED, "")
    // The cast requires this argument to be present, which newInstance guarantees.
    val screen =
        requireArguments().getSerializable(COMPLETE_PROFILE_MODAL_SCREEN_KEY) as AnalyticsEvent.ScreenEnum

    // The child fragment is placed at attach time, before this dialog's own view exists, so the
    // target container id must belong to the layout inflated in onCreateView.
    transaction.replace(
        R.id.fragment_container_holder,
        CompleteProfileFragment.newInstance(
            dynamicFieldSerialized,
            screen,
            requireArguments().getBoolean(ACTION_TRIGGER_TAG)
        )
    )
    transaction.commit()
  }

  companion object {

    const val DYNAMIC_FIELD_SERIALIZED = "dynamic_field_serialized"
    const val COMPLETE_PROFILE_MODAL_SCREEN_KEY = "complete_profile_modal_screen"
    /**
     * Private key, so the flag can only be set through newInstance, where it defaults to true.
     */
    private const val ACTION_TRIGGER_TAG = "action_trigger_tag"

    fun newInstance(
      serializedField: String,
      screenEnum: AnalyticsEvent.ScreenEnum,
      isActionTrigger: Boolean = true
    ) =
        CompleteProfileModalDialog().apply {
          arguments = bundleOf(
              DYNAMIC_FIELD_SERIALIZED to serializedField,
              COMPLETE_PROFILE_MODAL_SCREEN_KEY to screenEnum,
              ACTION_TRIGGER_TAG to isActionTrigger
          )
        }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_container, container, false)
  }
}
