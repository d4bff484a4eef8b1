/*
 * Keeps the notification settings in ReportPreferences and the system NotificationManager.
 * isNotificationEnabled reads the stored channel's importance from API 26 and a preference before
 * it; updateNotificationChannel rebuilds that channel from the sound and vibration flags, so
 * callers change a flag first and then call it.
 */
package app.refund

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import androidx.lifecycle.ViewModel
import app.merchant.api.ReportPreferences
import app.repository.ChangePinRepository
import com.valdavio.pay.merchantapp.R

/**
 * The settings screens' state: the notification channel with its sound and vibration (read by
 * FirebaseService through the same preferences), and the repository their requests go through.
 */
class ChangePinViewModel(
    val context: Context,
    val preferences: ReportPreferences,
    val repository: ChangePinRepository,
    formatter: ReportFormatter
) : ViewModel() {
    val notificationChannels = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Sound is on until switched off, as FirebaseService assumes. */
    var isSoundEnabled: Boolean
        get() = preferences.getBoolean("is_sound_enable") ?: true
        set(value) = preferences.putBoolean("is_sound_enable", value)

    /**
     * Vibration is off until switched on.
     */
    var isVibrateEnabled: Boolean
        get() = preferences.getBoolean("is_vibrate_enable") ?: false
        set(value) = preferences.putBoolean("is_vibrate_enable", value)

    /**
     * Null when no id is stored or the system no longer has a channel with that id.
     */
    private fun channel(): NotificationChannel? =
        preferences.getString("notification_id")?.let { notificationChannels.getNotificationChannel(it) }

    /**
     * From API 26 a missing channel counts as disabled; before it, a missing preference counts as
     * enabled.
     */
    fun isNotificationEnabled(): Boolean =
        if (SDK_INT >= O) channel()?.let { it.importance != NotificationManager.IMPORTANCE_NONE } ?: false
        else preferences.getBoolean("is_notification_enable") ?: true

    /**
     * From API 26 a channel's sound, vibration and importance can't be changed by the app, so a
     * change replaces the channel by one with a new id, kept as "notification_id" for
     * FirebaseService. With [isUpdate] false a missing channel is only created; a null
     * [importance] keeps the current one (high for a new channel).
     */
    fun updateNotificationChannel(isUpdate: Boolean, importance: Int?) {
        if (SDK_INT < O) return
        val old = channel()
        if (old != null && !isUpdate) return
        // E.g. a null importance with an old channel at IMPORTANCE_DEFAULT keeps DEFAULT; null
        // with no channel gives HIGH.
        val level = importance ?: old?.importance ?: NotificationManager.IMPORTANCE_HIGH
        // Nothing to rebuild when the channel already matches the level and both flags.
        if (old != null && old.importance == level && (old.sound != null) == isSoundEnabled &&
            old.shouldVibrate() == isVibrateEnabled
        ) return
        old?.let { notificationChannels.deleteNotificationChannel(it.id) }
        // The nanoTime suffix gives each rebuilt channel an id different from the one just
        // deleted.
        val id = context.getString(R.string.channel_id) + "_" + System.nanoTime()
        val channel = NotificationChannel(id, context.getString(R.string.channel_name), level)
        // A new channel plays the default sound, so only switching sound off needs a call.
        if (!isSoundEnabled) channel.setSound(null, null)
        channel.enableVibration(isVibrateEnabled)
        notificationChannels.createNotificationChannel(channel)
        preferences.putString("notification_id", id)
    }
}
