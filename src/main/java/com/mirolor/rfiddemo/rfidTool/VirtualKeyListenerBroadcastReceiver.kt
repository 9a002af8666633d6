/*
 * Powers the reader off when the system dialogs are closed with any reason attached, and logs when
 * that reason is the home or recent-apps key.
 */
package com.mirolor.rfiddemo.rfidTool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.mirolor.rfiddemo.Reader

class VirtualKeyListenerBroadcastReceiver(is_open: Boolean) : BroadcastReceiver() {
    private val SYSTEM_REASON = "reason"
    private val SYSTEM_HOME_KEY = "homekey"
    private val SYSTEM_RECENT_APPS = "recentapps"

    val open: Boolean

    init {
        open = is_open
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val action: String? = intent.action

        // The Kotlin equals on a nullable String returns false for a null action instead of
        // throwing.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            val reason = intent.getStringExtra(SYSTEM_REASON)
            if (reason != null) {
                // Runs for every non-null reason, not just the two keys logged below.
                Reader.rrlib.PowerControll(null, false)
                if (reason == SYSTEM_HOME_KEY) {
                    Log.e("system", "Press HOME key")
                } else if (reason == SYSTEM_RECENT_APPS) {
                    Log.e("system", "Press RECENT_APPS key")
                }
            }
        }
    }
}
