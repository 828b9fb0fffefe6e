/*
 * Wires the conversations screen's static event streams to one fragment. Resumes and conversation
 * updates load the list through the interactor and push rows and an unread count to the view. Taps
 * are routed by position into the list it last showed. The home and how-to events go to routing.
 * The subscriptions are registered with addSubscription in attachView, so each view's
 * subscriptions are tied to that presenter's lifetime.
 */
package it.quanolio.shopping.ui.conversations;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.auth.AuthFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the conversations on every resume, refresh and conversation update of its own fragment
 * (the contract's subjects are shared, so events of other fragments are skipped) while the guest
 * is logged in, and routes the list's taps.
 */
public class ConversationsListPresenter extends BaseRxPresenter<ConversationsListContract.View,
        ConversationsListContract.Interactor, ConversationsListContract.Routing> {

    /**
     * Holds the rows last sent to the view, so a tap's position can be turned into a conversation
     * id. It starts empty, so taps before the first load are dropped by the range check.
     */
    private List<ConversationViewModel> shown = Collections.emptyList();

    @Override public void attachView(ConversationsListContract.View view) {
        super.attachView(view);

        // The subjects are shared statics, so comparing each fragment with this view keeps other
        // fragments' events out. switchMap drops a load still in progress when a newer event
        // arrives. A failed load shows the error and then completes empty, so the outer stream
        // keeps listening.
        addSubscription(Observable.merge(ConversationsListContract.View.onResume, ConversationsListContract.View.onConversationUpdated)
                .filter(fragment -> fragment == view && AuthFacade.isLoggedIn())
                .switchMap(fragment -> getInteractor().getUserConversationsList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::bind)
                        .doOnError(error -> view.handleErrorMsg())
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(models -> {
                    // This assignment runs on the main thread, after observeOn, as do the reads of
                    // shown in the tap handler, so both see the same list.
                    shown = models;
                    // The badge counts unread rows. For example, three rows with one unread give a
                    // badge of 1.
                    int unread = 0;
                    for (ConversationViewModel model : models) {
                        if (!model.isRead()) unread++;
                    }
                    view.bindConversationsToView(models);
                    view.setUnreadNotificationBadge(unread);
                }));

        // The bounds check rejects NO_POSITION (-1) from the adapter and any index past the
        // current rows, so shown.get can't go out of range.
        addSubscription(ConversationsListContract.View.onListItemSelected
                .filter(click -> click.getFragment() == view && click.getPosition() >= 0 && click.getPosition() < shown.size())
                .subscribe(click -> getRouting().goToConversationsDetailsActivity(
                        click.getFragment(), shown.get(click.getPosition()).getConversationId())));

        // The check that an activity is present lets requireActivity proceed without throwing when
        // the fragment is already detached.
        addSubscription(ConversationsListContract.View.onHomeClicked
                .filter(fragment -> fragment == view && fragment.getActivity() != null)
                .subscribe(fragment -> getRouting().goToHomeFragment(fragment.requireActivity())));

        addSubscription(ConversationsListContract.View.onHowToReserveClicked
                .filter(fragment -> fragment == view && fragment.getActivity() != null)
                .subscribe(fragment -> getRouting().goToReservationGuideUp(fragment.requireActivity())));
    }

    /** Caches the conversations, then makes a row of each one that has an id. */
    private List<ConversationViewModel> bind(List<Conversation> conversations) {
        // The full response is cached before filtering, so conversations without an id still reach
        // the cache.
        getInteractor().setUserCacheData(conversations);
        List<ConversationViewModel> models = new ArrayList<>();
        for (Conversation conversation : conversations) {
            // Conversations without an id get no row, so row positions index into the filtered
            // list, not the response.
            if (conversation.getId() != null) {
                models.add(new ConversationViewModel(conversation.getId(), conversation.getTitle(),
                        conversation.getLastMessage(), getInteractor().isRead(conversation)));
            }
        }
        return models;
    }

    @NonNull @Override public ConversationsListContract.Interactor createInteractor() {
        return new ConversationsListInteractor();
    }

    @NonNull @Override public ConversationsListContract.Routing createRouting() {
        return new ConversationsListRouting();
    }
}
