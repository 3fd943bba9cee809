/*
 * Gson fills Auth from the server's JSON reply, each field under the key in its SerializedName,
 * with Expose marking it for Gson's exposed-only mode. Callers read error as the outcome, 0
 * meaning success, and message for the text to show otherwise.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The reply of sign-in and of every update call. Only sign-in fills accessId, id and content.
 */
class Auth {

    @SerializedName("content")
    @Expose
     var content: Content? = null
    @SerializedName("error")
    @Expose
     var error: Int? = null
    @SerializedName("message")
    @Expose
     var message: String? = null
    @SerializedName("access_id")
    @Expose
     var accessId: String? = null
    @SerializedName("id")
    @Expose
     var id: String? = null

    class Content {
        @SerializedName("name")
        @Expose
         var name: String? = null
        @SerializedName("player_id")
        @Expose
         var playerId: String? = null
        @SerializedName("info")
        @Expose
         var info: String? = null
        @SerializedName("profile_image")
        @Expose
         var profileImage: String? = null
    }
}
