/*
 * Defines the VIPER contract for the conversations list. The View publishes user and lifecycle
 * actions as PublishSubject streams for the presenter to subscribe to, and it receives rendering
 * calls back. The Interactor supplies the conversation stream, the read status of each
 * conversation and cache writes, and the Routing opens the home, reservation-guide and
 * conversation-detail screens.
 */
package it.quanolio.shopping.ui.conversations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import it.quanolio.shopping.api.model.conversation.Conversation;

import java.util.List;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

import io.reactivex.subjects.PublishSubject;

interface ConversationsListContract {

    interface Interactor extends ViperRxInteractor {
        @Override
        void attach();

        @Override
        void detach(boolean retainInstance);

        /**
         * Answers for a single conversation, so callers check each conversation on its own.
         */
        boolean isRead(Conversation c);

        void setUserCacheData(List<Conversation> listConv);

        Observable<List<Conversation>> getUserConversationsList();
    }

    interface View extends ViperView {
        /**
         * Fields in an interface are implicitly public static final. These subjects are therefore
         * shared by every View instance for the life of the process, which is why each event
         * carries the fragment that sent it.
         */
        PublishSubject<ConversationsListFragment> onResume = PublishSubject.create();
        PublishSubject<ConversationsListFragment> onConversationUpdated = PublishSubject.create();

        /**
         * Each click event wraps the fragment together with the clicked adapter position.
         */
        PublishSubject<ConversationItemClicked> onListItemSelected = PublishSubject.create();
        PublishSubject<Fragment> onHomeClicked = PublishSubject.create();
        PublishSubject<Fragment> onHowToReserveClicked = PublishSubject.create();

        void bindConversationsToView(List<ConversationViewModel> conversationViewModels);

        Bundle getArgs();

        @NonNull
        Context getContext();

        RelativeLayout getEmptyConversationsListLayout();

        void handleErrorMsg();

        void setUnreadNotificationBadge(int unreadCount);
    }

    interface Routing extends ViperRxRouting<Activity> {

        void goToHomeFragment(FragmentActivity activity);

        void goToReservationGuideUp(FragmentActivity activity);

        @Nullable
        Context getRelatedContext();

        /**
         * Takes the fragment, not an activity, plus the id of the conversation to open.
         */
        void goToConversationsDetailsActivity(Fragment fragment, int conversationId);

        boolean isContextAttached();

        void attach(ContextHolder view);

        void detach(boolean retainSavedInstanceState);

    }

}
