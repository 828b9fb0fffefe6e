/*
 * Reads the conversation id from the intent, loads the conversation through the use case and
 * appends each message as a TextView to one LinearLayout. A send button posts new messages through
 * the API. Each successful load or send stamps the conversation as viewed in the shared read
 * status, which the conversations list later uses to decide which rows are read. All requests run
 * off the main thread, report back on it and are held in a CompositeDisposable, which onDestroy
 * disposes.
 */
package it.quanolio.shopping.ui.conversations.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.conversation.Message
import it.quanolio.shopping.api.model.conversation.MessagePostRequestBody
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase
import it.quanolio.shopping.ui.conversations.cache.ConversationCache
import org.koin.android.ext.android.inject

/**
 * One conversation (extra "conversation_id"): its messages, the guest's at the end side, and a
 * box to send a new one (POST messages). Opening it marks it as viewed in the conversation cache,
 * so the list shows it as read.
 */
class ConversationDetailsActivity : AppCompatActivity() {

    /**
     * All three dependencies are injected lazily by Koin, on first use in onCreate.
     */
    private val getConversationById: IGetConversationByIdUseCase by inject()
    private val conversationCache: ConversationCache by inject()
    private val quanolioApi: IQuanolioApi by inject()
    private val disposables = CompositeDisposable()

    /**
     * messages is lateinit because it is assigned in onCreate and later used by addMessage,
     * including from request callbacks.
     */
    private lateinit var messages: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_details)
        // Without the extra, the id is -1, and that value is what is shown in the title, loaded
        // and posted.
        val conversationId = intent.getIntExtra(EXTRA_CONVERSATION_ID, -1)
        val progress = findViewById<ProgressBar>(R.id.conversation_details_progress)
        val title = findViewById<TextView>(R.id.conversation_details_title)
        // The formatted id stays as the title until the loaded conversation supplies its own
        // title, and stays for good when that title is null.
        title.text = getString(R.string.conversation_title, conversationId)
        messages = findViewById(R.id.conversation_details_messages)
        val input = findViewById<EditText>(R.id.conversation_details_input)
        val send = findViewById<Button>(R.id.conversation_details_send)

        // doFinally hides the spinner after either success or error, so it never stays visible
        // once the request has ended.
        disposables.add(getConversationById(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progress.visibility = View.GONE }
            .subscribe({ conversation ->
                conversation.title?.let { title.text = it }
                // A null message list adds nothing, and the messages are appended in the order the
                // response lists them.
                conversation.messages.orEmpty().forEach(::addMessage)
                // The read status is nullable in the cache interface. When it is null, nothing is
                // marked and the list keeps treating the conversation as unread.
                conversationCache.conversationReadStatus
                    ?.setViewedConversationItem(conversationId, System.currentTimeMillis())
            }, {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
            }))

        // An empty text is not sent. The button stays off while a message is on its way.
        send.setOnClickListener {
            // Trimming makes whitespace-only input count as empty, and the trimmed text is what
            // gets posted.
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            send.isEnabled = false
            disposables.add(quanolioApi.messagePost(MessagePostRequestBody(conversationId, text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { send.isEnabled = true }
                .subscribe({ message ->
                    addMessage(message)
                    // The input is cleared only on success, so a failed message stays in the box
                    // to be sent again.
                    input.text.clear()
                    // Sending refreshes the viewed time, so the conversation still counts as read
                    // after the guest's own message.
                    conversationCache.conversationReadStatus
                        ?.setViewedConversationItem(conversationId, System.currentTimeMillis())
                }, {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
                }))
        }
    }

    /**
     * Appends one message to the bottom of the list, aligned to the end side when the guest sent
     * it and to the start side otherwise.
     */
    private fun addMessage(message: Message) {
        messages.addView(TextView(this).apply {
            text = message.message
            gravity = if (message.fromGuest) Gravity.END else Gravity.START
            // These padding values are raw pixels, not dp.
            setPadding(0, 8, 0, 8)
        })
    }

    override fun onDestroy() {
        // Disposing cancels any load or send still in flight, so their callbacks never touch this
        // activity's views after it is destroyed.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CONVERSATION_ID = "conversation_id"

        /**
         * JvmStatic lets the Java routing class call createIntent as a plain static method.
         */
        @JvmStatic
        fun createIntent(context: Context, conversationId: Int): Intent =
            Intent(context, ConversationDetailsActivity::class.java)
                .putExtra(EXTRA_CONVERSATION_ID, conversationId)
    }
}
