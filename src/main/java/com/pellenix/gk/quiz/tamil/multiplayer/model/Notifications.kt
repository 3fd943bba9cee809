/*
 * Gson model of the notifications reply: content.notifications holds each title and message, next
 * to the reply's error code and message; a missing key leaves its field null, so callers check
 * before use.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Notifications {

    @SerializedName("content")
    @Expose
     var content: Content? = null
    @SerializedName("error")
    @Expose
     var error: Int? = null
    @SerializedName("message")
    @Expose
     var message: String? = null

    class Content {
        @SerializedName("notifications")
        @Expose
         var notifications: List<NotificationList>? = null
    }

    class NotificationList {
        @SerializedName("title")
        @Expose
         var title: String? = null
        @SerializedName("message")
        @Expose
         var message: String? = null
    }
}
