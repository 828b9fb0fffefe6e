/*
 * Builds a TopBar from a search layout and exposes its toolbar, SearchView, progress bar and clear
 * button for callers to configure. Background, scroll collapse and expand-state callbacks come
 * from TopBar through the backgroundHolder found here.
 */
package it.quanolio.shopping.util.widgets.topbar.search

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.topbar.TopBar

class SearchTopBar : TopBar {
    override lateinit var backgroundHolder: ConstraintLayout

    /**
     * The private setter means only the constructors assign these. Callers can use the views but
     * not replace them.
     */
    lateinit var toolbar: Toolbar
        private set

    lateinit var searchView: SearchView
        private set

    lateinit var searchProgressIndicator: ProgressBar
        private set

    lateinit var clearSearchButton: ImageView
        private set

    constructor(context: Context) : super(context) {

        inflate(context, R.layout.search_top_bar_layout, this)

        // This must be assigned here because every TopBar method that changes background, scroll
        // flags or collapse state reads it.
        backgroundHolder = findViewById(R.id.topbar_background_holder)

        toolbar = findViewById(R.id.toolbar)

        searchView = findViewById(R.id.topbar_search_bar)

        searchProgressIndicator = findViewById(R.id.search_view_loading_pb)

        clearSearchButton = findViewById(R.id.search_view_clear_selection_button)
    }

    /**
     * The XML constructor repeats the same lookups. The attributes are passed only to AppBarLayout
     * and not read here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        inflate(context, R.layout.search_top_bar_layout, this)

        backgroundHolder = findViewById(R.id.topbar_background_holder)

        toolbar = findViewById(R.id.toolbar)

        searchView = findViewById(R.id.topbar_search_bar)

        searchProgressIndicator = findViewById(R.id.search_view_loading_pb)

        clearSearchButton = findViewById(R.id.search_view_clear_selection_button)
    }
}
