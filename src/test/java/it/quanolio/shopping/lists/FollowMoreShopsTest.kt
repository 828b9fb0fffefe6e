package it.quanolio.shopping.lists

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.epoxy.EpoxyRecyclerView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.squareup.picasso.PicassoProvider
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IRowsRepository
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle
import it.quanolio.shopping.ui.rows.RowsRouting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J18: the "follow more shops" card of a posts row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class FollowMoreShopsTest {

    @Test
    fun followingAShopOfTheRowReachesTheBackend() {
        AppRun.freshInstall()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        AppRun.startApp()
        val main = AppRun.launch<MainActivity>(AppRun.startApp())
        val row = AppRun.get<IRowsRepository>().getInitialDataFromWeb(RowsDataUrlBundle("home", "")).blockingGet()
            .filterIsInstance<Row.List>().first { it.rowType == RowType.POSTS }
        // What RowsPresenter does when the card is tapped.
        RowsRouting().apply { attach(ContextHolder { main }) }.goToFollowShopsList(row.id, row.title, row.rowType)
        val screen = Robolectric.buildActivity(FollowMoreShopsActivity::class.java, shadowOf(main).nextStartedActivity).setup()

        val list = screen.get().findViewById<EpoxyRecyclerView>(R.id.follow_more_shops_list)
        // The shops with posts in the row: Moda Viva, Caffe Centrale, Pixel Store, Sushi Go.
        AppRun.waitFor { shopNames(list).takeIf { it.size == 4 } }
        followButton(list, "Caffe Centrale").performClick()
        AppRun.waitFor { followButton(list, "Caffe Centrale").takeIf { it.text == AppRun.app.getString(R.string.followed) } }

        screen.pause().stop()
        val guestId = AppRun.get<IGuestRepository>().localGuest!!.id
        assertEquals(setOf(2), AppRun.waitFor { AppRun.standIn.subscriptions(guestId).takeIf { it.isNotEmpty() } })
    }

    private fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.id == R.id.follow_shop_container }

    private fun shopNames(list: ViewGroup) = rows(list).map { it.findViewById<TextView>(R.id.follow_shop_name).text.toString() }

    private fun followButton(list: ViewGroup, shop: String): TextView =
        rows(list).first { it.findViewById<TextView>(R.id.follow_shop_name).text == shop }.findViewById(R.id.follow_shop_button)
}
