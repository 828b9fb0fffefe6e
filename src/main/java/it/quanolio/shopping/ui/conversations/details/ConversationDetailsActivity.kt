package it.quanolio.shopping.ui.conversations.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase
import it.quanolio.shopping.ui.conversations.cache.ConversationCache
import org.koin.android.ext.android.inject

/**
 * One conversation (extra "conversation_id"). Opening it marks it as viewed in the conversation
 * cache, so the list shows it as read.
 */
class ConversationDetailsActivity : AppCompatActivity() {

    private val getConversationById: IGetConversationByIdUseCase by inject()
    private val conversationCache: ConversationCache by inject()
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_details)
        val conversationId = intent.getIntExtra(EXTRA_CONVERSATION_ID, -1)
        val progress = findViewById<ProgressBar>(R.id.conversation_details_progress)
        findViewById<TextView>(R.id.conversation_details_title).text =
            getString(R.string.conversation_title, conversationId)

        loading = getConversationById(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progress.visibility = View.GONE }
            .subscribe({
                conversationCache.conversationReadStatus
                    ?.setViewedConversationItem(conversationId, System.currentTimeMillis())
            }, {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
            })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CONVERSATION_ID = "conversation_id"

        @JvmStatic
        fun createIntent(context: Context, conversationId: Int): Intent =
            Intent(context, ConversationDetailsActivity::class.java)
                .putExtra(EXTRA_CONVERSATION_ID, conversationId)
    }
}
