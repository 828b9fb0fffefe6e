/*
 * Shows a list of CardConfig items under a top app bar with a back arrow. Its data, title and
 * analytics screen arrive as Intent extras. Callers launch it through the companion start method,
 * which writes these extras under private keys. The properties below read the extras back on first
 * use. The navigator is injected with this activity and passed to the view model along with the
 * card list, and view tracking for the screen is paired across onStart and onStop.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import it.quanolio.shopping.ui.composables.appbar.AppBarButtonConfig
import it.quanolio.shopping.ui.composables.appbar.QuanolioTopAppBar
import it.quanolio.shopping.ui.composables.appbar.setContentWithTopAppBar
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.theme.appBarBackground
import it.quanolio.shopping.ui.navigation.INavigator
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ExpandableListActivity : ComponentActivity() {

    companion object {
        private const val DATA_KEY = "ExpandableListActivity_Data"
        private const val TITLE_KEY = "ExpandableListActivity_Title"
        private const val SCREEN_KEY = "ExpandableListActivity_Screen"
        /**
         * Sets all three keys that the activity's properties read, so launching through this
         * method meets their preconditions.
         */
        fun start(
            startingActivity: Activity,
            titleText: String,
            screenEnum: AnalyticsEvent.ScreenEnum,
            itemsToShow: List<CardConfig>
        ) {
            Intent(startingActivity, ExpandableListActivity::class.java)
                .apply {
                    putExtra(DATA_KEY, ArrayList(itemsToShow))
                    putExtra(TITLE_KEY, titleText)
                    putExtra(SCREEN_KEY, screenEnum)
                }
                .let { startingActivity.startActivity(it) }
        }
    }

    /**
     * Resolved on first access, which happens when the view model factory below runs.
     */
    private val navigator: INavigator by inject { parametersOf(this@ExpandableListActivity) }
    /**
     * If the list extra is absent, null is passed as the view model's first parameter.
     */
    private val viewModel: ExpandableListViewModel by viewModel {
        parametersOf(
            intent.extras?.getParcelableArrayList<CardConfig>(DATA_KEY),
            navigator
        )
    }
    private val appBarTitle: String by lazy {
        // An absent title falls back to an empty app bar title.
        intent.extras?.getString(TITLE_KEY) ?: ""
    }
    private val screen: AnalyticsEvent.ScreenEnum by lazy {
        // Needs SCREEN_KEY to be present, as start guarantees, since the value is cast to a
        // non-null type on first use in onStart.
        intent.extras?.getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTopAppBar(
            topAppBar = {
                QuanolioTopAppBar(
                    title = appBarTitle,
                    backgroundColor = appBarBackground,
                    onBackNavigationConfig = AppBarButtonConfig.Shown(
                        Icons.Default.ArrowBack,
                        action = { finish() }
                    )
                )
            }
        ) {
            ExpandableList(viewModel)
        }
    }

    override fun onStart() {
        super.onStart()
        Events.startView(screen)
    }

    override fun onStop() {
        super.onStop()
        // Closes the view opened in onStart for the same screen value.
        Events.stopView(screen)
    }
}
