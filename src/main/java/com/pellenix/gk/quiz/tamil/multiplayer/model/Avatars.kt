/*
 * Gson model of an avatar response, where an error code and message wrap a Content whose list
 * holds one image path per avatar. Any key missing from the JSON stays null.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Avatars {

    @SerializedName("content")
    @Expose
     var content: Content? = null
    @SerializedName("error")
    @Expose
     var error: Int? = null
    @SerializedName("message")
    @Expose
     var message: String? = null

    class AvatarList {
        @SerializedName("image_path")
        @Expose
         var imagePath: String? = null

    }

    class Content {
        @SerializedName("avatars")
        @Expose
         var avatars: List<AvatarList>? = null
    }
}
