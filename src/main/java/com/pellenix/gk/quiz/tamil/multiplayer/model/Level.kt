/*
 * Gson model of the levels reply: content.levels is the list of levels, error the outcome code and
 * message the server's text; every field stays null when its key is missing.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Level {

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
        @SerializedName("levels")
        @Expose
         var levels: List<LevelList>? = null
    }

    /**
     * The level number as text, e.g. "3".
     */
    class LevelList {
        @SerializedName("name")
        @Expose
         var name: String? = null
    }
}
