/*
 * Gson model of a challenge list. The outer object's Content holds ChallengesList entries, each
 * summing up one challenge with player IDs and names, per-round scores, status and update time.
 * Unlike ChallengeDetail, an entry has no profile or question fields.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Challenges {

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
        @SerializedName("challenges")
        @Expose
         var challenges: List<ChallengesList>? = null
    }

    /**
     * This is a nested class, not an inner one, so Gson can build it with its no-argument
     * constructor and needs no outer Challenges instance.
     */
    class ChallengesList {
        @SerializedName("id")
        @Expose
         var id: String? = null
        @SerializedName("player1")
        @Expose
         var player1Id: String? = null
        @SerializedName("player1_name")
        @Expose
         var player1Name: String? = null
        @SerializedName("player2")
        @Expose
         var player2Id: String? = null
        @SerializedName("player2_name")
        @Expose
         var player2Name: String? = null
        @SerializedName("p1_r1_score")
        @Expose
         var p1R1Score: String? = null
        @SerializedName("p1_r2_score")
        @Expose
         var p1R2Score: String? = null
        @SerializedName("p1_r3_score")
        @Expose
         var p1R3Score: String? = null
        @SerializedName("p2_r1_score")
        @Expose
         var p2R1Score: String? = null
        @SerializedName("p2_r2_score")
        @Expose
         var p2R2Score: String? = null
        @SerializedName("p2_r3_score")
        @Expose
         var p2R3Score: String? = null
        @SerializedName("status")
        @Expose
         var status: String? = null
        /**
         * The update time is kept as the raw JSON string, so sorting or date math needs it parsed
         * first.
         */
        @SerializedName("updated_at")
        @Expose
         var updatedAt: String? = null
    }
}
