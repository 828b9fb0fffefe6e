/*
 * Supplies the competitions list presenter with data and analytics. getItems hands the data URL to
 * the competition repository, and the start and stop methods pass screen and item visibility
 * straight to the events logger. Both collaborators are resolved from Koin.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CompetitionsListInteractor : BaseRxInteractor(), CompetitionsListContract.Interactor, KoinComponent {
    // Dependencies are looked up lazily through Koin on first use.
    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IEventsLogger>()
    }
    private val competitionRepo: ICompetitionRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ICompetitionRepository>()
    }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)
    override fun startView(item: RowItem.Competition) = eventLogger.logViewStarted(item)
    override fun stopView(item: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum) = eventLogger.logViewStopped(item, screen)
    override fun stopScreen(screen: VerticalListScreen) = eventLogger.logScreenStopped(screen)

    /**
     * Returns the repository's Single unchanged, so its values and errors reach the presenter as
     * the repository produces them.
     */
    override fun getItems(dataUrl: String) = competitionRepo.getCompetitions(dataUrl)
}
