/*
 * A passive Moviper fragment that lists the user's conversations. It creates
 * ConversationsListPresenter and feeds lifecycle and UI events into the contract's shared
 * subjects: resume, pull-to-refresh, local broadcasts, item clicks and the empty-state buttons.
 * The presenter answers by calling bindConversationsToView, setUnreadNotificationBadge or
 * handleErrorMsg. A ConversationLocalBroadcastManager is registered in onResume and unregistered
 * in onPause, turning each received broadcast into an onConversationUpdated event. On each resume
 * the login overlay is shown or hidden according to AuthFacade.
 */
package it.quanolio.shopping.ui.conversations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment;

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.repository.IGuestRepository;
import it.quanolio.shopping.services.push.ConversationLocalBroadcastManager;
import it.quanolio.shopping.ui.SignInSignUpLayout;
import it.quanolio.shopping.ui.UpdateReservationBadgeListener;
import it.quanolio.shopping.ui.base.topbar.BackButtonType;
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner;
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig;
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ConversationsListFragment extends ViperAiPassiveFragment<ConversationsListContract.View>
        implements
        ConversationsListContract.View {

    /**
     * The Koin lookup is lazy and resolves the repository on the first getValue call.
     */
    private final Lazy<IGuestRepository> guestRepository = KoinJavaComponent.inject(IGuestRepository.class);

    /**
     * Replaced by a new anonymous instance on every onResume. onPause unregisters whichever
     * instance was registered last.
     */
    ConversationLocalBroadcastManager conversationLocalBroadcastManager;

    private RecyclerView conversationsListRecyclerView;
    private Guest guest;
    private RelativeLayout emptyConversationsListLayout;
    /**
     * Set from outside through setUpdateReservationBadgeListener and may never be set, hence the
     * null checks before each use.
     */
    private UpdateReservationBadgeListener mUpdateReservationBadgeListener;
    private ProgressBar spinner;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Casts the host activity to CenteredTopBarOwner, so a host that does not implement it throws
     * ClassCastException.
     */
    private void configToolbar() {
        ToolbarConfig config = new ToolbarConfig.Builder()
                .setTitle(getString(R.string.click_and_collect))
                .setBackButtonType(BackButtonType.NoBackButton.INSTANCE)
                .build();

        ((CenteredTopBarOwner) getActivity()).configTopbar(StatusbarConfig.Companion.getNoOverrides(), config);
    }

    /**
     * Hides the spinner in both branches. A null or empty list shows the empty layout and resets
     * the badge to 0. Any other list builds a new layout manager and a new adapter, so each call
     * replaces the whole list.
     */
    @Override public void bindConversationsToView(List<ConversationViewModel> conversationViewModels) {
        spinner.setVisibility(View.GONE);
        if (conversationViewModels == null || conversationViewModels.isEmpty()) {
            emptyConversationsListLayout.setVisibility(View.VISIBLE);
            conversationsListRecyclerView.setVisibility(View.GONE);
            if (mUpdateReservationBadgeListener != null) {
                mUpdateReservationBadgeListener.setNotificationBadge(0);
            }
        } else {
            conversationsListRecyclerView.setVisibility(View.VISIBLE);
            emptyConversationsListLayout.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getContext(),
                    LinearLayoutManager.VERTICAL,
                    false
            );
            conversationsListRecyclerView.setLayoutManager(linearLayoutManager);
            conversationsListRecyclerView.setItemAnimator(new DefaultItemAnimator());
            final ConversationsListAdapter conversationsListAdapter = new ConversationsListAdapter(
                    getContext(),
                    conversationViewModels
            );
            conversationsListRecyclerView.setAdapter(conversationsListAdapter);
            // Forwards the tapped adapter position, wrapped with this fragment, into the shared
            // onListItemSelected subject.
            conversationsListAdapter.setOnClick(position -> onListItemSelected.onNext(new ConversationItemClicked(this, position)));
        }
    }

    /**
     * Uses the spinner field assigned in onCreateView, so it depends on running after that method.
     * The recycler stays hidden until the first bind.
     */
    @Override protected void injectViews(View view) {
        super.injectViews(view);

        conversationsListRecyclerView = view.findViewById(R.id.conversations_list);
        emptyConversationsListLayout = view.findViewById(R.id.emptyConversationsListLayout);

        spinner.setVisibility(View.VISIBLE);

        Button goToHomeButton = view.findViewById(R.id.emptyConversationsListHome);
        goToHomeButton.setOnClickListener(goToHomeButton1 -> onHomeClicked.onNext(this));

        Button goToHowToReserveButton = view.findViewById(R.id.emptyConversationsListHomeToReserve);
        goToHowToReserveButton.setOnClickListener(goToHowToReserveButton1 -> onHowToReserveClicked.onNext(this));

        spinner.setVisibility(View.VISIBLE);
        conversationsListRecyclerView.setVisibility(View.GONE);
    }

    @Override protected int getLayoutId() {
        return R.layout.conversations_list_fragment;
    }

    /**
     * Returns the bare inflated view when no activity is attached, which skips the toolbar, guest,
     * spinner and refresh setup.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity == null) {
            return view;
        }

        configToolbar();

        guest = guestRepository.getValue().getLocalGuest();


        spinner = view.findViewById(R.id.progressBar1);
        spinner.setVisibility(View.VISIBLE);

        swipeRefreshLayout = view.findViewById(R.id.simpleSwipeRefreshLayout);
        // The refresh indicator is cleared at once, and the reload goes through the same onResume
        // subject as resuming does.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            onResume.onNext(this);
        });

        return view;
    }

    @Override public void onPause() {
        super.onPause();
        conversationLocalBroadcastManager.unregisterLocalBroadcastManager(this.getContext());
    }

    @Override public void onResume() {
        super.onResume();
        // Emits first so the presenter starts reloading before the login overlay and the broadcast
        // receiver are set up.
        onResume.onNext(this);

        View view = getView();

        SignInSignUpLayout signInSignUpLayout = new SignInSignUpLayout((AppCompatActivity) getActivity(),true);
        // When logged out, the sign-in overlay is shown and its analytics view starts; onStop
        // re-checks the login state to stop it.
        if (AuthFacade.isLoggedIn()) {
            signInSignUpLayout.hideLoginView(view);
            updateGuestInfo();
        } else {
            signInSignUpLayout.showLoginView(view);
            Events.startView(AnalyticsEvent.ScreenEnum.SIGN_IN_CONVERSATIONS);
        }

        // The anonymous subclass only emits the fragment; the intent's contents are ignored.
        conversationLocalBroadcastManager = new ConversationLocalBroadcastManager() {
            @Override public void onMessageReceive(Context context, Intent intent) {
                onConversationUpdated.onNext(ConversationsListFragment.this);
            }
        };
        conversationLocalBroadcastManager.registerLocalBroadcastManager(this.getContext());
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onStop() {
        super.onStop();
        if (!AuthFacade.isLoggedIn()) {
            Events.stopView(AnalyticsEvent.ScreenEnum.SIGN_IN_CONVERSATIONS);
        }
    }

    /**
     * Called by the presenter with the count of unread conversations; it does nothing until a
     * badge listener is set.
     */
    public void setUnreadNotificationBadge(int unreadConversations) {
        if (mUpdateReservationBadgeListener != null) {
            mUpdateReservationBadgeListener.setNotificationBadge(unreadConversations);
        }
    }

    /**
     * Each call returns a new presenter.
     */
    @NonNull @Override public ViperPresenter<ConversationsListContract.View> createPresenter() {
        return new ConversationsListPresenter();
    }

    private void updateGuestInfo() {
        guest = guestRepository.getValue().getLocalGuest();
    }

    @Override public RelativeLayout getEmptyConversationsListLayout() {
        return emptyConversationsListLayout;
    }

    @Override public void handleErrorMsg() {
        Toast.makeText(
                getContext(),
                this.getContext().getString(R.string.error),
                Toast.LENGTH_SHORT
        ).show();
    }

    public void setUpdateReservationBadgeListener(UpdateReservationBadgeListener listener) {
        mUpdateReservationBadgeListener = listener;
    }
}
