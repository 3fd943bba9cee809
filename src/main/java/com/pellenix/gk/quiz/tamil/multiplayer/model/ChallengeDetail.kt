/*
 * Gson model of a single challenge. The outer object carries error and message beside a Content.
 * That Content holds both players' IDs, names and profile values, three per-round scores for each
 * player, a status and three per-round question fields. Every field is nullable and starts as
 * null, so a key missing from the JSON leaves it null instead of failing.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChallengeDetail {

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
        @SerializedName("id")
        @Expose
         var id: String? = null
        @SerializedName("player1")
        @Expose
         var player1Id: String? = null
        @SerializedName("player1_name")
        @Expose
         var player1Name: String? = null
        @SerializedName("player1_profile")
        @Expose
         var player1Profile: String? = null
        @SerializedName("player2")
        @Expose
         var player2Id: String? = null
        @SerializedName("player2_name")
        @Expose
         var player2Name: String? = null
        @SerializedName("player2_profile")
        @Expose
         var player2Profile: String? = null
        /**
         * Scores arrive as strings, so callers must parse them before adding or comparing, and
         * must handle null or non-numeric values.
         */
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
         * Each round's questions are kept as one raw string, and any structure inside it is left
         * for the caller to parse.
         */
        @SerializedName("r1_questions")
        @Expose
         var r1Questions: String? = null
        @SerializedName("r2_questions")
        @Expose
         var r2Questions: String? = null
        @SerializedName("r3_questions")
        @Expose
         var r3Questions: String? = null
    }
}
