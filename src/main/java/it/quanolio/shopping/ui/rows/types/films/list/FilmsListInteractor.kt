/*
 * Supplies the film list's data and analytics. It loads movies for a URL through a one-hour cache,
 * turns their screening dates from today onward into labeled day buttons, and builds the
 * title-sorted list of films showing on a chosen day. Collaborators are pulled lazily from Koin,
 * so each is resolved on first use and not at construction. The view and screen lifecycle hooks
 * pass straight through to the events logger.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.sdk.models.Movie
import it.quanolio.shopping.sdk.models.MovieTime
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.IDayNamesProvider
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.time.DateUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FilmsListInteractor : BaseRxInteractor(), FilmsListContract.Interactor, KoinComponent {

    // Dependencies are resolved lazily from the root scope of the dependency container.
    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IQuanolioApi>()
    }
    private val cacheManager: ICacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ICacheManager>()
    }
    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IEventsLogger>()
    }
    private val dayNamesProvider: IDayNamesProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IDayNamesProvider>()
    }
    private val timeHelper: ITimeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ITimeHelper>()
    }

    override fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel> {
        // Every screening date of every film is flattened, deduplicated, sorted ascending, and
        // then filtered to drop anything before the start of today from timeHelper. For example,
        // the dates yesterday, today and tomorrow leave today and tomorrow.
        val dates = movies
            .map { it.filmtimes }
            .map { it.map(MovieTime::date) }
            .flatMap { it }
            .distinct()
            .sorted()
            .filter { !it.before(timeHelper.getTodayStart().time) }
        return dates.map {
            // The labels compare against the device's current time from new Date(), not
            // timeHelper. Today gets the capitalized today string, the next calendar day gets
            // tomorrow, and any later date gets its weekday name.
            val title = when {
                DateUtils.isSameDay(it, Date()) -> getCapitalizedString(R.string.today)
                DateUtils.isSameDay(it, DateUtils.addDays(Date(), 1)) -> getCapitalizedString(R.string.tomorrow)
                else -> getDayName(it)
            }

            DateButtonModel(
                rawDate = it,
                date = dateFormat.format(it),
                title = title
            )
        }
    }

    override fun getMovieItemsForDay(selectedDate: Date, movies: List<Movie>): List<MovieItem> {
        // For each film, only screenings on the same calendar day as selectedDate are kept, and
        // their times are joined with single spaces, such as "18:00 20:30", in filmtimes order.
        // Films with no screening that day are dropped.
        val movieItemsForDay = movies.mapNotNull {
            val times = it.filmtimes
                .filter { DateUtils.isSameDay(it.date, selectedDate) }
                .map { it.time }

            if (times.isEmpty()) return@mapNotNull null
            MovieItem(
                id = it.id,
                title = it.title,
                image = it.image,
                url = it.url,
                times = times.joinToString(" ")
            )
        }

        // Titles are sorted in natural String order, which is case-sensitive.
        return movieItemsForDay.sortedBy { it.title }
    }

    override fun getMovies(dataUrl: String): Single<List<Movie>> {
        // The anonymous TypeToken subclass keeps the full generic list type, which erasure would
        // otherwise lose, for the cache's typeToken parameter.
        val type = object : TypeToken<List<Movie?>?>() {}.type
        // The cache is keyed by the data URL with a one-hour expiration, and the lambda gives the
        // cache manager the API request for that URL.
        return cacheManager.getCachedData(
            key = dataUrl,
            typeToken = type,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) {
            api.getAllListMovies(dataUrl)
        }
    }

    override fun startView(item: MovieItem) {
        eventLogger.logViewStarted(item)
    }

    override fun stopView(item: MovieItem, screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logViewStopped(item, screen)
    }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) {
        eventLogger.logScreenStarted(screen)
    }

    override fun stopScreen(screen: VerticalListScreen) {
        eventLogger.logScreenStopped(screen)
    }

    @VisibleForTesting
    fun getCapitalizedString(@StringRes stringRes: Int): String {
        val string = QuanolioApplication.appContext.getString(stringRes)
        // Only the first character is upper-cased, so "today" becomes "Today".
        return string.capitalize()
    }

    @VisibleForTesting
    fun getDayName(date: Date): String {
        val calendar = DateUtils.toCalendar(date)
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and this raw number is
        // what dayNamesProvider receives.
        return dayNamesProvider.getDayName(calendar[Calendar.DAY_OF_WEEK])
    }
}
