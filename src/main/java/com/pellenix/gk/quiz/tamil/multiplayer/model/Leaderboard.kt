/*
 * Gson model of a leaderboard response. Content lists players, each with a profile image, a name
 * and a score, all stored as nullable strings.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Leaderboard {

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
        @SerializedName("players")
        @Expose
         var players: List<PlayerList>? = null
    }

    class PlayerList {
        @SerializedName("profile_image")
        @Expose
         var profileImage: String? = null
        @SerializedName("name")
        @Expose
         var name: String? = null
        /**
         * The score is a string, so ranking needs numeric parsing, since string order puts "9"
         * after "10".
         */
        @SerializedName("score")
        @Expose
         var score: String? = null

    }

}
