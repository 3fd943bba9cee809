/*
 * Gson model of a question set. Content lists QuestionList entries, each with an id, the question
 * text, four options and an answer, all stored as nullable strings.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Questions {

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
        @SerializedName("questions")
        @Expose
         var questions: List<QuestionList>? = null
    }

    class QuestionList {
        @SerializedName("id")
        @Expose
         var id: String? = null
        @SerializedName("question")
        @Expose
         var question: String? = null
        @SerializedName("option1")
        @Expose
         var option1: String? = null
        @SerializedName("option2")
        @Expose
         var option2: String? = null
        @SerializedName("option3")
        @Expose
         var option3: String? = null
        @SerializedName("option4")
        @Expose
         var option4: String? = null
        /**
         * The answer is a plain string that the code does not link to any option field, so callers
         * choose how to match it against the four options.
         */
        @SerializedName("answer")
        @Expose
         var answer: String? = null

    }

}
