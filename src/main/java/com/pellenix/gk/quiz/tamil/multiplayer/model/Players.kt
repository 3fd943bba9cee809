/*
 * Gson model of a player list response. Content lists PlayerList entries, each carrying an id,
 * name, player ID, profile image and an integer is_open value.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Players {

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
        /**
         * Unlike the other fields this is an Int, so a JSON number maps to it directly. A missing
         * key leaves it null, which callers must tell apart from any number.
         */
        @SerializedName("is_open")
        @Expose
         var isOpen: Int? = null
    }
}
