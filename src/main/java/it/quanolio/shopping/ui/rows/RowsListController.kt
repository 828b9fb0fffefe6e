/*
 * Turns a list of home-screen rows into Epoxy models and reports user interaction as Rx events. A
 * list row becomes a title, a horizontal carousel and an optional footer; a single row becomes a
 * title plus one card. setRows replaces the stored rows and requests a rebuild, after which
 * buildModels walks them in order. Clicks are emitted on adapterEvents, and visibility and bind
 * callbacks on viewHolderEvents. Carousel items whose id is -1 are shown as loading placeholders
 * instead of data.
 */
package it.quanolio.shopping.ui.rows

import android.content.Context
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyController
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.EpoxyRowCarouselBuilder
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.activities.ActivitiesRowListItem_
import it.quanolio.shopping.ui.rows.types.activities.ActivityRowSingleItem_
import it.quanolio.shopping.ui.rows.types.competitions.CompetitionRowSingleItem_
import it.quanolio.shopping.ui.rows.types.competitions.CompetitionsRowListItem_
import it.quanolio.shopping.ui.rows.types.films.FilmRowSingleItem_
import it.quanolio.shopping.ui.rows.types.films.FilmsRowListItem_
import it.quanolio.shopping.ui.rows.types.posts.PostRowSingleItem_
import it.quanolio.shopping.ui.rows.types.posts.PostsRowListItem_
import it.quanolio.shopping.ui.rows.types.rewards.RewardRowSingleItem_
import it.quanolio.shopping.ui.rows.types.rewards.RewardsRowListItem_
import it.quanolio.shopping.ui.rows.view_holder.CallToActionListItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowFooterItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowTitleItem_
import it.quanolio.shopping.ui.rows.view_holder.SingleRowTitleItem_

/**
 * Epoxy controller for the rows screen; the context is only read during construction, to resolve
 * the two keyline dimensions.
 */
class RowsListController(context: Context) : EpoxyController(),
    HomeTabViewHolderEventsSource {
    /**
     * Carries RowItemClicked and SeeAllClicked events; as a PublishSubject it does not replay, so
     * only subscribers present when the user taps receive them.
     */
    val adapterEvents: PublishSubject<UiEvent> = PublishSubject.create()
    /**
     * Carries VisibilityChanged and Bound events, each keyed by the hashCode of the view involved
     * so a subscriber can tell views apart.
     */
    override val viewHolderEvents: PublishSubject<HomeTabViewHolderEvent> = PublishSubject.create()

    /**
     * Source of truth for buildModels; its order is the on-screen order of rows, and it is only
     * replaced as a whole by setRows.
     */
    private val rows: MutableList<Row> = mutableListOf()
    /**
     * Forwarded to every carousel item model; single-row cards never receive it.
     */
    private var enableLoadingStates = false
    /**
     * Keyline size in pixels as a Float, truncated to Int when used as carousel padding on all
     * four sides.
     */
    private val dimension = context.resources.getDimension(R.dimen.md_keylines)
    /**
     * Half keyline in pixels, used as the gap between neighbouring carousel items.
     */
    private  val spacing = context.resources.getDimension(R.dimen.md_keylines_half)

    /**
     * Runs on the Epoxy build pass after requestModelBuild; each row adds its models in sequence,
     * and Unknown rows add nothing at all, not even a title.
     */
    override fun buildModels() {
        rows.forEach { row ->
            when (row) {
                is Row.List -> {
                    createListRow(row)
                }
                is Row.Single -> {
                    createSingleRow(row)
                }
                Row.Unknown -> {
                }
            }
        }
    }

    /**
     * The loading flag is stored before the rebuild is requested so the next buildModels pass sees
     * the flag and the rows together.
     */
    fun setRows(newRows: List<Row>, enableLoadingStates: Boolean) {
        this.enableLoadingStates = enableLoadingStates

        // Clearing then adding copies the new elements into the controller's own list, so the
        // caller's list object is not kept.
        this.rows.clear()
        this.rows.addAll(newRows)

        // Without this call the new rows stay stored but no models are rebuilt and the screen does
        // not change.
        requestModelBuild()
    }

    /**
     * Adds models in a fixed order: title, then carousel, then footer, which is the vertical order
     * they appear in.
     */
    private fun createListRow(list: Row.List) {
        carouselRowTitle(list)
        rowCarouselBuilder {
            // The id is built from list.id so each row's carousel stays distinct from the other
            // rows' carousels when Epoxy compares builds.
            id("row carousel ${list.id} ")

            // Arguments are left, top, right, bottom and item spacing in pixels; for example a
            // dimension of 16.0 and spacing of 8.5 give 16 padding on each side and 8 between
            // items.
            padding(
                Carousel.Padding(
                    dimension.toInt(),
                    dimension.toInt(),
                    dimension.toInt(),
                    dimension.toInt(),
                    spacing.toInt()
                )
            )
            // Child models go into this carousel builder rather than straight into the controller,
            // so they scroll horizontally inside the row.
            carouselItems(this, list)
        }

        // A blank or whitespace-only description adds no footer model at all.
        if (!list.description.isBlank()) {
            ListRowFooterItem_().apply {
                id("footer ${list.id}")
                description(list.description)
            }.also { add(it) }
        }
    }

    /**
     * Each branch casts single.item to the class matching rowType, so a mismatched pair throws
     * ClassCastException; the cast runs before the title is added. Row types not listed add
     * neither title nor card.
     */
    private fun createSingleRow(single: Row.Single) {
        when (single.rowType) {
            RowType.ACTIVITY -> {
                // Wrapped once so the same Loadable.Data instance is sent in every visibility
                // event for this card.
                val item = Loadable.Data(single.item as RowItem.Activity)
                singleRowTitle(single)

                ActivityRowSingleItem_().apply {
                    // Activity and film cards take their id from the item's string form, while the
                    // other single cards use single.id.
                    id("single activity ${single.item}")
                    item(item)
                    clickAction {
                        // The event carries the unwrapped item together with its row, so a
                        // subscriber knows both what was tapped and where.
                        adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single))
                    }
                    imageRatio(single.ratio)
                    // Reports each visibility state change of this card's view, using the view's
                    // hashCode to identify it.
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                item,
                                visibilityState,
                                single
                            )
                        )
                    }
                }.also { add(it) }
            }
            RowType.FILM -> {
                // Same structure as the activity branch, with the item cast to RowItem.Film.
                val item = Loadable.Data(single.item as RowItem.Film)
                singleRowTitle(single)

                FilmRowSingleItem_().apply {
                    id("single film ${single.item}")
                    item(item)
                    clickAction {
                        adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single))
                    }
                    imageRatio(single.ratio)
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                item,
                                visibilityState,
                                single
                            )
                        )
                    }
                }.also { add(it) }
            }
            RowType.POST -> {
                // Same structure as the activity branch, with the item cast to RowItem.Post and
                // the id taken from single.id.
                val item = Loadable.Data(single.item as RowItem.Post)
                singleRowTitle(single)

                PostRowSingleItem_().apply {
                    id("single post ${single.id}")
                    item(item)
                    clickAction {
                        adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single))
                    }
                    imageRatio(single.ratio)
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                item,
                                visibilityState,
                                single
                            )
                        )
                    }
                }.also { add(it) }
            }
            // Both reward row types share the reward card, so the item must be a RowItem.Reward in
            // either case.
            RowType.REWARD, RowType.REWARD_CATEGORY -> {
                val item = Loadable.Data(single.item as RowItem.Reward)
                singleRowTitle(single)

                RewardRowSingleItem_().apply {
                    id("single reward ${single.id}")
                    item(item)
                    clickAction {
                        adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single))
                    }
                    imageRatio(single.ratio)
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                item,
                                visibilityState,
                                single
                            )
                        )
                    }
                }.also { add(it) }
            }
            RowType.COMPETITION -> {
                // Same structure as the other branches, with the item cast to RowItem.Competition.
                val item = Loadable.Data(single.item as RowItem.Competition)
                singleRowTitle(single)

                CompetitionRowSingleItem_().apply {
                    id("single competition ${single.id}")
                    item(item)
                    clickAction {
                        adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single))
                    }
                    imageRatio(single.ratio)
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                item,
                                visibilityState,
                                single
                            )
                        )
                    }
                }.also { add(it) }
            }
            else -> {
            }
        }
    }

    /**
     * The see-all control and its click action are set only when seeAllUrl is not blank; otherwise
     * the title has no click handler.
     */
    private fun carouselRowTitle(list: Row.List) {
        ListRowTitleItem_().apply {
            id("title carousel ${list.id}")
            title(list.title)
            if (!list.seeAllUrl.isBlank()) {
                seeAll(true)
                clickAction {
                    // The whole list row is sent, so a subscriber reads the target from the row
                    // rather than from this controller.
                    adapterEvents.onNext(RowsUiEvent.SeeAllClicked(list))
                }
            }
        }.also { add(it) }
    }

    /**
     * Title shown above a single card; it is added even when single.title is empty, because no
     * check is made here.
     */
    private fun singleRowTitle(single: Row.Single) {
        SingleRowTitleItem_().apply {
            id("title ${single.id}")
            title(single.title)
        }.also { add(it) }
    }

    /**
     * Joins list id and position with a space, e.g. list 7, position 2 gives "7 2"; the space
     * keeps list 1, position 23 ("1 23") apart from list 12, position 3 ("12 3"). Being
     * position-based, a placeholder and the data that replaces it at the same index share an id.
     */
    private fun createCarouselItemId(listId: Int, position: Int): String =
        "$listId $position"

    /**
     * Passes each item's index so the carousel item ids follow the item's position in the list.
     */
    private fun carouselItems(builder: EpoxyRowCarouselBuilder, list: Row.List) {
        list.items.forEachIndexed { i, item ->
            carouselItem(builder, list, item, i)
        }
    }

    /**
     * Chooses the item model from the list's rowType rather than from the item's class; row types
     * not listed add nothing to the carousel.
     */
    private fun carouselItem(builder: EpoxyRowCarouselBuilder, list: Row.List, item: RowItem, i: Int) {
        when (list.rowType) {
            RowType.REWARDS, RowType.REWARD_CATEGORY -> {
                // An id of -1 marks a placeholder, which becomes a LoadingObject and skips the
                // cast; any other id must belong to a RowItem.Reward or the cast throws.
                val loadableItem = if (item.id == -1)
                    Loadable.LoadingObject()
                else
                    Loadable.Data(item as RowItem.Reward)

                RewardsRowListItem_().apply {
                    id(createCarouselItemId(list.id, i))
                    item(loadableItem)
                    enableLoadingStates(enableLoadingStates)
                    imageRatio(list.ratio)

                    // Placeholders get no click action, so tapping a loading item emits nothing.
                    if (loadableItem is Loadable.Data) {
                        clickAction {
                            // Sends the unwrapped data and the list row, matching the shape used
                            // for single-row clicks.
                            adapterEvents.onNext(
                                RowsUiEvent.RowItemClicked(
                                    loadableItem.data,
                                    list
                                )
                            )
                        }
                    }
                    // Visibility events carry the Loadable, so subscribers can receive
                    // LoadingObject as well as Data.
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                loadableItem,
                                visibilityState,
                                list
                            )
                        )
                    }
                    // Emits Bound each time Epoxy binds this model to a view, which can happen
                    // many times as the carousel scrolls.
                    onBind { _, view, _ ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.Bound(
                                view.hashCode(),
                                loadableItem,
                                list
                            )
                        )
                    }
                }.also { builder.add(it) }
            }
            RowType.FILMS -> {
                // Same placeholder rule as rewards: id -1 gives a LoadingObject, otherwise the
                // item is cast to RowItem.Film.
                val loadableItem = if (item.id == -1)
                    Loadable.LoadingObject()
                else
                    Loadable.Data(item as RowItem.Film)

                FilmsRowListItem_().apply {
                    id(createCarouselItemId(list.id, i))
                    item(loadableItem)
                    enableLoadingStates(enableLoadingStates)
                    imageRatio(list.ratio)

                    if (loadableItem is Loadable.Data) {
                        clickAction {
                            adapterEvents.onNext(
                                RowsUiEvent.RowItemClicked(
                                    loadableItem.data,
                                    list
                                )
                            )
                        }
                    }
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                loadableItem,
                                visibilityState,
                                list
                            )
                        )
                    }
                    onBind { _, view, _ ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.Bound(
                                view.hashCode(),
                                loadableItem,
                                list
                            )
                        )
                    }
                }.also { builder.add(it) }
            }
            // Posts rows are the only ones that check the item's class instead of casting, so they
            // can mix posts with a follow-more-shops call to action; items of any other class are
            // skipped.
            RowType.POSTS -> {
                if (item is RowItem.Post) {
                    // Placeholder rule as in the other carousels, with no cast needed because the
                    // type check above already narrowed item.
                    val loadableItem = if (item.id == -1)
                        Loadable.LoadingObject()
                    else
                        Loadable.Data(item)

                    PostsRowListItem_().apply {
                        id(createCarouselItemId(list.id, i))
                        item(loadableItem)
                        enableLoadingStates(enableLoadingStates)
                        imageRatio(list.ratio)

                        if (loadableItem is Loadable.Data) {
                            clickAction {
                                adapterEvents.onNext(
                                    RowsUiEvent.RowItemClicked(
                                        loadableItem.data,
                                        list
                                    )
                                )
                            }
                        }
                        onVisibilityStateChanged { _, view, visibilityState ->
                            viewHolderEvents.onNext(
                                HomeTabViewHolderEvent.VisibilityChanged(
                                    view.hashCode(),
                                    loadableItem,
                                    visibilityState,
                                    list
                                )
                            )
                        }
                        onBind { _, view, _ ->
                            viewHolderEvents.onNext(
                                HomeTabViewHolderEvent.Bound(
                                    view.hashCode(),
                                    loadableItem,
                                    list
                                )
                            )
                        }
                    }.also { builder.add(it) }
                }
                else if (item is RowItem.FollowMoreShops) {
                    // The call to action has no loading state and sends no visibility or bind
                    // events, only clicks.
                    CallToActionListItem_().apply {
                        val hash = item.hashCode()
                        // Its id comes from the item's hashCode rather than the list id and
                        // position used by the other carousel items.
                        id(hash)
                        clickAction {
                            adapterEvents.onNext(
                                RowsUiEvent.RowItemClicked(
                                    item,
                                    list
                                )
                            )
                        }
                    }.also { builder.add(it) }
                }

            }
            RowType.COMPETITIONS -> {
                // Same placeholder rule, with real items cast to RowItem.Competition.
                val loadableItem = if (item.id == -1)
                    Loadable.LoadingObject()
                else
                    Loadable.Data(item as RowItem.Competition)

                CompetitionsRowListItem_().apply {
                    id(createCarouselItemId(list.id, i))
                    item(loadableItem)
                    enableLoadingStates(enableLoadingStates)
                    imageRatio(list.ratio)

                    if (loadableItem is Loadable.Data) {
                        clickAction {
                            adapterEvents.onNext(
                                RowsUiEvent.RowItemClicked(
                                    loadableItem.data,
                                    list
                                )
                            )
                        }
                    }
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                loadableItem,
                                visibilityState,
                                list
                            )
                        )
                    }
                    onBind { _, view, _ ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.Bound(
                                view.hashCode(),
                                loadableItem,
                                list
                            )
                        )
                    }
                }.also { builder.add(it) }
            }
            RowType.ACTIVITIES -> {
                // Same placeholder rule, with real items cast to RowItem.Activity.
                val loadableItem = if (item.id == -1)
                    Loadable.LoadingObject()
                else
                    Loadable.Data(item as RowItem.Activity)

                ActivitiesRowListItem_().apply {
                    id(createCarouselItemId(list.id, i))
                    item(loadableItem)
                    enableLoadingStates(enableLoadingStates)
                    imageRatio(list.ratio)

                    if (loadableItem is Loadable.Data) {
                        clickAction {
                            adapterEvents.onNext(
                                RowsUiEvent.RowItemClicked(
                                    loadableItem.data,
                                    list
                                )
                            )
                        }
                    }
                    onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.VisibilityChanged(
                                view.hashCode(),
                                loadableItem,
                                visibilityState,
                                list
                            )
                        )
                    }
                    onBind { _, view, _ ->
                        viewHolderEvents.onNext(
                            HomeTabViewHolderEvent.Bound(
                                view.hashCode(),
                                loadableItem,
                                list
                            )
                        )
                    }
                }.also { builder.add(it) }
            }
            else -> {
            }
        }
    }
}
