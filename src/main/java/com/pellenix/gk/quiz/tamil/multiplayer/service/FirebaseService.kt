/*
 * Turns incoming push messages into a notification or a broadcast, but only while a stored access
 * id other than the string "null" exists. If the notification payload has an image URL, the image
 * is downloaded and shown as a big-picture notification. Otherwise a non-empty data title gives a
 * plain text notification, and no title gives a bare "OPEN_NEW_ACTIVITY" broadcast. Both
 * notification paths share one channel and notification id 0. Token refreshes are saved and marked
 * as not yet uploaded.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.activity.MainActivity
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import java.net.HttpURLConnection
import java.net.URL

class FirebaseService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val notification = message.notification

        //  Image uri to be displayed
        val myUri = notification?.imageUrl
        // Title and body come from the data map, not the notification payload, so an image message
        // with no data title still reaches the image path, with a null title.
        val title = message.data["title"]
        val content = message.data["body"]

        // getAccessId returns the literal "null" when no id is saved or after removeAccessId, so
        // messages that arrive then are dropped with no notification or broadcast.
        if (SharedPreferenceUtils(this).getAccessId() != "null") {
            if (myUri == null) {
                // Example: no image and data {"body":"x"} sends the broadcast; adding
                // "title":"Quiz" sends a text notification instead.
                if (title == null || title.isEmpty()) {
                    val broadcast = Intent()
                    broadcast.action = "OPEN_NEW_ACTIVITY"
                    sendBroadcast(broadcast)
                } else {
                    sendMyNotification(title, content)
                }
            } else {
                //  Fetch(Image  Converted into bitmap)
                val image = getBitmapFromUrl(myUri.toString())
                // image is null if the download or decode failed; the notification is still
                // posted, just without a picture.
                sendImageNotification(title, content, image)
            }
        }

    }

    private fun sendImageNotification(title: String?, message: String?, myImage: Bitmap?) {
        //  Click Action - opens MainActivity
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        //  Notification Sound
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "marketing_messages"
        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelId
        )
            .setLargeIcon(myImage)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(myImage)
            )
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later the channel's high importance decides how the notification
        // alerts, and creating a channel that already exists leaves its importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, "Job Alert",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Both notification methods post with id 0, so each new notification replaces the one
        // already shown.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun sendMyNotification(title: String, message: String?) {

        //On click of notification it redirect to this Activity
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        val channelId = "marketing_messages"
        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelId
        )
            .setSmallIcon(R.drawable.ic_stat_name)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, "Job Alert",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(0, notificationBuilder.build())
    }

    //   get the image Results

    private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        // Blocks the calling thread while downloading. Any exception, including a malformed URL or
        // a non-HTTP scheme that fails the cast, is caught and gives null.
        return try {

            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            try {
                // decodeStream returns null for bytes that are not an image, and the finally block
                // disconnects even when decoding throws.
                connection.getInputStream().use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val sharedPreferenceUtils = SharedPreferenceUtils(this)
        sharedPreferenceUtils.setFcmToken(token)
        // isTokenUploaded reads false from here until something sets it true, which marks the new
        // token as still to be sent.
        sharedPreferenceUtils.setTokenUploaded(false)
    }
}
