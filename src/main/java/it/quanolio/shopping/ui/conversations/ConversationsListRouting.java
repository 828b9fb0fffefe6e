/*
 * Handles the navigation the conversations list asks for. It switches MainActivity's bottom tab to
 * home, shows a how-to-reserve dialog, or opens a conversation's details screen with its id. Each
 * call acts at once on the activity or fragment passed in.
 */
package it.quanolio.shopping.ui.conversations;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting;

import it.quanolio.shopping.R;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.ui.conversations.details.ConversationDetailsActivity;

public class ConversationsListRouting extends BaseRxRouting<Activity> implements ConversationsListContract.Routing {

    /** Switches the main screen to its home tab. */
    @Override public void goToHomeFragment(FragmentActivity activity) {
        // In any other activity the call does nothing, because only MainActivity's bottom
        // navigation is used.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getBottomNavigationView().setSelectedItemId(R.id.tab_home);
        }
    }

    /** Explains how to reserve an item. */
    @Override public void goToReservationGuideUp(FragmentActivity activity) {
        // The OK button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.how_to_reserve_title)
                .setMessage(R.string.how_to_reserve_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override public void goToConversationsDetailsActivity(Fragment fragment, int conversationId) {
        // requireContext throws if the fragment is no longer attached when this runs.
        fragment.startActivity(ConversationDetailsActivity.createIntent(fragment.requireContext(), conversationId));
    }
}
