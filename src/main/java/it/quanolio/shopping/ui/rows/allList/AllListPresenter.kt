/*
 * Turns the activity's UI events into navigation. An ExtrasReceived event fixes the search type
 * and analytics screen for this list, then puts the matching list fragment on screen through
 * routing. A later SearchClicked logs the click and opens search using those stored values. In
 * attachView both streams subscribe to the same view subject.
 */
package it.quanolio.shopping.ui.rows.allList

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.rows.allList.AllListsActivityUiEvents.ExtrasReceived
import it.quanolio.shopping.ui.rows.allList.AllListsActivityUiEvents.SearchClicked
import it.quanolio.shopping.ui.rows.common.ActivitiesScreen
import it.quanolio.shopping.ui.rows.common.CompetitionsScreen
import it.quanolio.shopping.ui.rows.common.FilmsScreen
import it.quanolio.shopping.ui.rows.common.PostsScreen
import it.quanolio.shopping.ui.rows.common.RewardCategoryScreen
import it.quanolio.shopping.ui.rows.common.RewardsScreen
import it.quanolio.shopping.ui.rows.common.ShopPostsScreen
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.rows.types.activities.list.ActivitiesListFragment
import it.quanolio.shopping.ui.rows.types.competitions.list.CompetitionsListFragment
import it.quanolio.shopping.ui.rows.types.films.list.FilmsListFragment
import it.quanolio.shopping.ui.rows.types.posts.list.PostsListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListFragment
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

class AllListPresenter : BaseRxPresenter<AllListContract.View, AllListContract.Interactor, AllListContract.Routing>() {

    /**
     * Both fields are set only by an ExtrasReceived event. A search click handled before one
     * arrives would read them while still uninitialized.
     */
    private lateinit var searchType: SearchResultType
    private lateinit var screenEnum: AnalyticsEvent.ScreenEnum

    private fun extrasReceived(events: Observable<AllListsActivityUiEvents>) = events.ofType<ExtrasReceived>()
        .subscribeSafe { event ->
            event.data.listType
                .let(::assignSearchType)
                .also { screenEnum = event.data.listType.screen }
            // This when has no else, so every VerticalListScreen subtype must be mapped here and
            // also in assignSearchType. Reward and post screens share a fragment class told apart
            // by a flag. For example, RewardCategoryScreen gives
            // RewardsListFragment.newInstance(true), while RewardsScreen gives the same class with
            // false.
            when (event.data.listType) {
                is ActivitiesScreen -> ActivitiesListFragment()
                is CompetitionsScreen -> CompetitionsListFragment()
                is FilmsScreen -> FilmsListFragment()
                is RewardCategoryScreen -> RewardsListFragment.newInstance(true)
                is RewardsScreen -> RewardsListFragment.newInstance(false)
                is PostsScreen -> PostsListFragment.newInstance(false)
                is ShopPostsScreen -> PostsListFragment.newInstance(true)
            }.apply { routing.startListFragment(this, event.data) }
        }

    /**
     * Several screens share one search type: PostsScreen and ShopPostsScreen both give posts, and
     * both reward screens give prizes. CompetitionsScreen maps to SearchResultType.unknown.
     */
    private fun assignSearchType(listTypes: VerticalListScreen) {
        searchType = when (listTypes) {
            is ActivitiesScreen -> SearchResultType.activities
            is FilmsScreen -> SearchResultType.films
            is PostsScreen, is ShopPostsScreen -> SearchResultType.posts
            is RewardsScreen, is RewardCategoryScreen -> SearchResultType.prizes
            is CompetitionsScreen -> SearchResultType.unknown
        }
    }

    private fun searchClicked(events: Observable<AllListsActivityUiEvents>) = events.ofType<SearchClicked>()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeSafe {
            interactor.logSearchClicked(screenEnum)
            routing.goToSearch(searchType)
        }

    override fun attachView(view: AllListContract.View?) {
        super.attachView(view)

        // After the base attach, a null view leaves nothing to subscribe to.
        view ?: return

        // Both disposables are handed to addSubscription so the base presenter holds them. Each
        // attach subscribes anew.
        listOf(
            searchClicked(view.uiEvents),
            extrasReceived(view.uiEvents)
        ).forEach { subscription -> addSubscription(subscription) }
    }

    override fun createInteractor() = AllListContract.Module.interactor()
    override fun createRouting() = AllListContract.Module.routing()
}
