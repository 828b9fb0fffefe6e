package it.quanolio.shopping.ui.conversations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.p_2;

import it.quanolio.shopping.api.model.conversation.Conversation;

import java.util.List;

import routers.Router;

import views.AttachedView;
import views.ContextProvider;

import interactors.BaseInteractor;

import subjects.Subject;

/**
 * Contract binding the conversations list view, interactor and router.
 */
interface ConversationsListContract {

    interface Interactor extends BaseInteractor {
        @Override
        void attach();

        @Override
        void detach(boolean retainInstance);

        /**
         * Read state is decided per conversation by the interactor.
         */
        boolean isRead(Conversation c);

        void setUserCacheData(List<Conversation> listConv);

        p_2<List<Conversation>> getUserConversationsList();
    }

    interface View extends ContextProvider {
        /**
         * Fields in an interface are implicitly public static final. These subjects are therefore
         * shared by every implementation, and the emitted fragment identifies the sender.
         */
        Subject<ConversationsListFragment> onResume = Subject.create();
        Subject<ConversationsListFragment> onConversationUpdated = Subject.create();

        Subject<ConversationItemClicked> onListItemSelected = Subject.create();
        Subject<Fragment> onHomeClicked = Subject.create();
        Subject<Fragment> onHowToReserveClicked = Subject.create();

        void bindConversationsToView(List<ConversationViewModel> conversationViewModels);

        Bundle getArgs();

        @NonNull
        Context getContext();

        RelativeLayout getEmptyConversationsListLayout();

        void handleErrorMsg();

        void setUnreadNotificationBadge(int unreadCount);
    }

    interface Routing extends Router<Activity> {

        void goToHomeFragment(FragmentActivity activity);

        void goToReservationGuideUp(FragmentActivity activity);

        @Nullable
        Context getRelatedContext();

        /**
         * conversationId selects the conversation whose details open.
         */
        void goToConversationsDetailsActivity(Fragment fragment, int conversationId);

        boolean isContextAttached();

        void attach(AttachedView view);

        void detach(boolean retainSavedInstanceState);

    }

}
