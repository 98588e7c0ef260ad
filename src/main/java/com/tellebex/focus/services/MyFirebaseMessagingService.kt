/*
 * Handles Firebase Cloud Messaging callbacks. When a message carries a notification payload, it
 * builds a local notification that opens MainActivity and posts it, creating the default channel
 * first on Android O and later. Data-only messages produce nothing. A refreshed token is forwarded
 * to CloudDataManager.
 */
package com.tellebex.focus.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.activities.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        remoteMessage.notification?.let { notif ->

            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)

            var intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // With FLAG_ONE_SHOT, this pending intent can be sent only once.
            val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT)

            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentIntent(pendingIntent)

            // Title and body are set only when the payload includes them.
            notif.title?.let { notificationBuilder.setContentTitle(it) }
            notif.body?.let { notificationBuilder.setContentText(it) }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from API 26. Creating one whose id already exists leaves it as
            // it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }

            // The fixed ID 0 makes each new notification replace the one still shown.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        CloudDataManager.updateDeviceToken(token)
    }
}
