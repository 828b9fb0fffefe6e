/*
 * Displays a title in the top bar and a body of text, both read from the simple_activity_title and
 * simple_activity_text intent extras. setContentView runs first because both setup methods find
 * their views in that layout.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

class SimpleTextActivity : AppCompatActivity() {

    private fun setupToolbar(title: String?) {
        configTopBar(
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(title ?: "")
                .setBackButtonType(BackButtonType.DefaultBackButton {
                    finish()
                })
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_text)

        val text = intent.getStringExtra("simple_activity_text")
        setupToolbar(intent.getStringExtra("simple_activity_title"))
        setupText(text)
    }

    private fun setupText(text:String?) {
        // A null text extra leaves the view showing no text.
        findViewById<TextView>(R.id.activity_text_view).text = text
    }
}
