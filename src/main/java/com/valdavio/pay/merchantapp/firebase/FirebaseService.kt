/*
 * Turns each incoming push message's data payload into a high-priority notification that reopens
 * the splash screen when tapped. The title and body come from the data map's "title" and "body"
 * keys, and either may be null. The channel id, sound and vibration settings are read from shared
 * preferences on every message. The notification manager is created on the first message and kept
 * for later ones.
 */
package com.valdavio.pay.merchantapp.firebase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.splash.SplashActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FirebaseService : FirebaseMessagingService() {

    private var notificationManager: NotificationManagerCompat? = null

    override fun onNewToken(token: String) {
        Log.d("fcm token", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("fcm msg", remoteMessage.data.toString())

        val title = remoteMessage.data["title"]
        val message = remoteMessage.data["body"]
        val mContext = applicationContext

        val intent = Intent(mContext, SplashActivity::class.java).apply {
            putExtra("CLICK_ACTION", true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, and each new message updates its extras. FLAG_IMMUTABLE is required when
        // targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val sharedPreferences = mContext.getSharedPreferences("sway_spref", Context.MODE_PRIVATE)

        // When the key is absent, getString returns the resource default, so the !! only matters
        // if a null ends up stored under that key.
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(
            mContext, sharedPreferences
                .getString("notification_id", mContext.resources.getString(R.string.channel_id))!!
        )
        notificationBuilder.setSmallIcon(R.drawable.ic_valdavio_pay_business_notification_icon)

        // The getColor overload that takes a theme exists only from API 23, so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setColor(resources.getColor(R.color.colorPrimary, null))
        }else{
            notificationBuilder.setColor(resources.getColor(R.color.colorPrimary))
        }

        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(mContext)
        }

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)

        val soundEnable = sharedPreferences
            .getBoolean("is_sound_enable", true)
        if (soundEnable) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND)
        } else {
            notificationBuilder.setSound(null)
        }

        val vibrateEnable = sharedPreferences
            .getBoolean("is_vibrate_enable", false)
        // setDefaults replaces the whole defaults mask, so sound has to be added again here. With
        // both settings on, the mask is DEFAULT_VIBRATE or DEFAULT_SOUND. Without it, turning on
        // vibration would drop the sound set above.
        if (vibrateEnable) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE or if (soundEnable) NotificationCompat.DEFAULT_SOUND else 0)
        }

        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(message)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message))
        notificationBuilder.setContentIntent(pendingIntent)

        notificationBuilder.setAutoCancel(true)

        val now = Date()
        // The id is built from the day, hour, minute and second. For example, the 15th at 14:30:05
        // gives 15143005, and the largest possible value, 31235959, still fits in an Int. Two
        // messages in the same second get the same id, so the second replaces the first.
        val id = SimpleDateFormat("ddHHmmss", Locale.US).format(now).toInt()

        notificationManager?.notify(id, notificationBuilder.build())
    }
}
