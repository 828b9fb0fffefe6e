/*
 * Subclasses get onMessageReceive calls for the conversation-updated local broadcast between
 * registerLocalBroadcastManager and unregisterLocalBroadcastManager; one receiver per instance is
 * reused across both calls, and the local broadcast manager is an app-wide singleton.
 */
package it.quanolio.shopping.services.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Receives, while registered, the in-app broadcast that a conversation was updated.
 */
abstract class ConversationLocalBroadcastManager {

    /**
     * The same receiver object that went to registerReceiver must go to unregisterReceiver, or it
     * stays registered.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onMessageReceive(context, intent)
    }

    abstract fun onMessageReceive(context: Context, intent: Intent)

    fun registerLocalBroadcastManager(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(CONVERSATION_UPDATED))
    }

    fun unregisterLocalBroadcastManager(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    companion object {
        const val CONVERSATION_UPDATED = "it.quanolio.shopping.CONVERSATION_UPDATED"
    }
}
