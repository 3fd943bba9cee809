/*
 * Gson model of a profile response. Its Content carries score, coins and level, each a nullable
 * string that callers must parse before doing arithmetic.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Profile {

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
        @SerializedName("score")
        @Expose
         var score: String? = null
		@SerializedName("coins")
        @Expose
         var coins: String? = null
		@SerializedName("level")
        @Expose
         var level: String? = null
    }

}
