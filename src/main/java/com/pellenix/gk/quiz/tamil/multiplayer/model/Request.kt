/*
 * Gson model of the challenge requests reply: content.requests lists the pending challenges, and
 * error with message report the outcome as in Auth. Every field is nullable and stays null when
 * the reply omits its key.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Request {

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
        @SerializedName("requests")
        @Expose
         var requests: List<RequestList>? = null
    }

    /**
     * One pending challenge: its id and the challenger's name, player id and image.
     */
    class RequestList {
        @SerializedName("id")
        @Expose
         var id: String? = null
        @SerializedName("name")
        @Expose
         var name: String? = null
        @SerializedName("player_id")
        @Expose
         var playerId: String? = null
        @SerializedName("profile_image")
        @Expose
         var profileImage: String? = null
    }
}
