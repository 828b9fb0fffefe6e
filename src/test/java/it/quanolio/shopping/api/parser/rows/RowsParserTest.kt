/*
 * Runs RowsParser over hand-written row JSON. The parser comes from a Koin context built only from
 * managerModule, parsersModule and the app's Gson. The fixtures reward, post, activity,
 * competition and film are item objects spliced into the row strings. Tests cover list rows,
 * single rows and the inputs that fall back to Row.Unknown. A last test does a round trip: the
 * app's Gson reads the rows, ICacheManager stores them, and reading them back within a one-hour
 * expiry must give CacheData.Fresh holding equal rows.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.parsersModule
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.managerModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RowsParserTest {

    /**
     * The anonymous TypeToken subclass keeps the generic List<Row> type at runtime, which both the
     * Gson read and the cache read need.
     */
    private val rowsType = object : TypeToken<List<Row>>() {}.type
    private lateinit var koin: Koin

    private val reward = """{"id":7,"name":"Coffee","cost":250,"exclusive":true,"categories":["food"],
        "thumbnail":{"urls":{"mobile":"m.png","thumbnail":"t.png"},"width":300,"height":200},"info":"2 left",
        "redeem_type":"switch_pay","limits":"time","user_can_redeem":true,"help_text":"h","switch_pay_code":"1234"}"""
    private val post = """{"id":11,"name":"Sale","label":"New","shop_id":4,"pricing_primary":"10","updated_at":"2024-01-01"}"""
    private val activity = """{"id":21,"name":"Yoga","formatted_time":"Mon 10:00","has_sign_up":true,
        "external_link":"not a link","is_already_signed_up":true}"""
    private val competition = """{"id":31,"name":"Win","cost":100,"external_link":"https://quanolio.it/c"}"""
    private val film = """{"id":41,"title":"Movie","url":"https://films.example/41","poster":"p.png"}"""

    @Before
    fun setUp() {
        // The app's own start-up has started Koin already; the test starts it with what it needs.
        stopKoin()
        // The started application's koin is kept, so parse and the tests resolve only from this
        // context.
        koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(managerModule + parsersModule + module { single { createGson() } })
        }.koin
    }

    /**
     * Stops this Koin so no context is left over for the next test.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Each call resolves RowsParser and invokes it on one row object. Malformed JSON throws in
     * JsonParser before the parser runs.
     */
    private fun parse(json: String) = koin.get<RowsParser>().invoke(JsonParser.parseString(json).asJsonObject)

    @Test
    fun listRowKeepsItsFieldsAndTurnsABadItemIntoUnknown() {
        // {"id":8} lacks most reward fields, so the parser keeps the row and turns only that item
        // into RowItem.Unknown.
        val row = parse("""{"row_type":"prizes","id":3,"title":"Rewards","see_all":"prizes/all","ratio":1.5,
            "see_all_extra":"x","description":"d","show_follow_more_shops":true,"items":[$reward,{"id":8}]}""") as Row.List

        assertEquals(RowType.REWARDS, row.rowType)
        assertEquals("prizes/all", row.seeAllUrl)
        assertTrue(row.showShowFollowShops())
        val first = row.items[0] as RowItem.Reward
        assertEquals(7, first.id)
        // The fixture's exclusive true, limits "time" and redeem_type "switch_pay" must map to
        // these three flags.
        assertTrue(first.isExclusive && first.isTimeLimited && first.isSwitchPay)
        assertEquals("1234", first.switchPayCode)
        assertEquals("m.png", first.thumbnail.urls?.mobile)
        assertEquals(RowItem.Unknown, row.items[1])
        // A row that came with items is not loading, even when one of its items was unusable.
        assertFalse(row.isLoadingContent)
    }

    @Test
    fun listRowWithoutItemsWaitsOnFourPlaceholdersButAnEmptyListDoesNot() {
        val loading = parse("""{"row_type":"posts","id":1,"ratio":1}""") as Row.List
        // A missing items key gives four Post.loadingObject placeholders and marks the row as
        // loading.
        assertEquals(List(4) { RowItem.Post.loadingObject }, loading.items)
        assertTrue(loading.isLoadingContent)

        // The upper-case "POSTS" still matches RowType.POSTS. An explicit empty list stays empty
        // instead of becoming placeholders.
        val empty = parse("""{"row_type":"POSTS","id":1,"ratio":1,"items":[]}""") as Row.List
        assertEquals(RowType.POSTS, empty.rowType)
        assertFalse(empty.isLoadingContent)
    }

    @Test
    fun singleRowParsesItsItemAndDropsAnInvalidLink() {
        val row = parse("""{"row_type":"activity","id":5,"title":"Today","ratio":2,"item":$activity}""") as Row.Single
        val item = row.item as RowItem.Activity

        assertEquals(RowType.ACTIVITY, row.rowType)
        assertEquals("Mon 10:00", item.date)
        // The activity's external_link "not a link" comes back as an empty string, while the
        // competition's https link below is kept as given.
        assertEquals("", item.externalLink)
        assertTrue(item.isAlreadySignedUp)
        // The activity JSON has no cost field, so cost stays null.
        assertEquals(null, item.cost)
        assertEquals("https://quanolio.it/c", (parse("""{"row_type":"competition","id":6,"ratio":1,"item":$competition}""")
                as Row.Single).let { (it.item as RowItem.Competition).externalLink })
    }

    @Test
    fun unknownTypeMissingRequiredFieldOrMissingSingleItemGiveUnknownRow() {
        // Four cases give Row.Unknown: the unknown row_type "banner", a list row without id, a
        // single "film" row without item, and a row with no row_type at all.
        assertEquals(Row.Unknown, parse("""{"row_type":"banner","id":1,"ratio":1}"""))
        assertEquals(Row.Unknown, parse("""{"row_type":"posts","ratio":1}"""))
        assertEquals(Row.Unknown, parse("""{"row_type":"film","id":1,"ratio":1}"""))
        assertEquals(Row.Unknown, parse("""{"id":1,"ratio":1}"""))
    }

    @Test
    fun rowsCachedWithTheAppsGsonComeBackEqualThroughTheParser() {
        val json = """[
            {"row_type":"prizes","id":1,"title":"Rewards","see_all":"prizes/all","ratio":1.5,"items":[$reward,{"id":8}]},
            {"row_type":"posts","id":2,"ratio":1,"show_follow_more_shops":true},
            {"row_type":"posts","id":3,"ratio":1,"description":"d","items":[$post]},
            {"row_type":"activity","id":4,"ratio":2,"item":$activity},
            {"row_type":"competitions","id":5,"ratio":1,"see_all_extra":"e","items":[$competition]},
            {"row_type":"films","id":6,"ratio":0.7,"items":[$film]},
            {"row_type":"prize","id":7,"ratio":1,"item":$reward},
            {"row_type":"banner","id":8,"ratio":1}
        ]"""
        val rows: List<Row> = koin.get<Gson>().fromJson(json, rowsType)
        assertEquals(8, rows.size)
        // take(7) checks every row but the last, the "banner" type that the parser turns into
        // Row.Unknown.
        assertTrue(rows.take(7).none { it == Row.Unknown })

        val cache = koin.get<ICacheManager>()
        // The same KeyTag and key string serve both the write and the read below.
        cache.cacheData(KeyTag.ROWS_DATA, "home4rowsResponse", rows)
        val cached = cache.getCachedData<List<Row>>(
            KeyTag.ROWS_DATA, "home4rowsResponse", rowsType, ExpirationTime(1L, TimeUnit.HOURS)
        )

        // Fresh means the entry is within its one-hour expiry. Equality with the original list
        // shows that reading the cached rows back as rowsType rebuilds every row and item alike,
        // placeholders and Unknown included.
        assertEquals(CacheData.Fresh(rows), cached)
    }
}
