/*
 * Declares the backend endpoints as Retrofit calls. Each returns a Call that the caller must
 * execute or enqueue. GET methods send their arguments as query parameters, and POST methods send
 * them as form-encoded fields. Paths are relative to the base URL set in Api. Every POST answers
 * with Auth, whose error and message fields the shown callers check. All endpoints except auth and
 * getNotifications carry the stored access id.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.app

import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.model.Avatars
import com.pellenix.gk.quiz.tamil.multiplayer.model.ChallengeDetail
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges
import com.pellenix.gk.quiz.tamil.multiplayer.model.Leaderboard
import com.pellenix.gk.quiz.tamil.multiplayer.model.Level
import com.pellenix.gk.quiz.tamil.multiplayer.model.Notifications
import com.pellenix.gk.quiz.tamil.multiplayer.model.Players
import com.pellenix.gk.quiz.tamil.multiplayer.model.Profile
import com.pellenix.gk.quiz.tamil.multiplayer.model.Questions
import com.pellenix.gk.quiz.tamil.multiplayer.model.Request

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {

    /**
     * Sends name, email and profile image as form fields without an access id.
     */
    @FormUrlEncoded
    @POST("v1/auth.php")
    fun auth(@Field("name") name: String,
             @Field("email") email: String,
             @Field("profile_image") profile: String
    ): Call<Auth>

    @GET("v1/profile.php")
    fun getProfile(@Query("access_id") accessId: String): Call<Profile>

    /**
     * offset is sent as a string. When query is null, Retrofit leaves that parameter out of the
     * URL entirely.
     */
    @GET("v2/players.php")
    fun getPlayers(
        @Query("access_id") accessId: String,
        @Query("user_id") id: String,
        @Query("type") type: String,
        @Query("offset") offset: String,
        @Query("query") query: String?
    ): Call<Players>

    /**
     * The Kotlin parameter level is sent under the query name type.
     */
    @GET("v2/leaderboard.php")
    fun getRanking(
        @Query("access_id") accessId: String,
        @Query("type") level: String,
    ): Call<Leaderboard>

    /**
     * Posts both players' ids and names in one request.
     */
    @FormUrlEncoded
    @POST("v1/challenge.php")
    fun createChallenge(
        @Field("access_id") accessId: String,
        @Field("player1") playerId1: String,
        @Field("player2") playerId2: String,
        @Field("player1_name") playerName1: String,
        @Field("player2_name") playerName2: String,
    ): Call<Auth>

    @FormUrlEncoded
    @POST("v1/challenge-notify.php")
    fun notifyOpponent(
        @Field("access_id") accessId: String,
        @Field("player_id") playerId: String,
        @Field("player_name") playerName: String,
    ): Call<Auth>

    /**
     * questions is sent as a single query value.
     */
    @GET("v1/challenge-questions.php")
    fun getChallengeQuestions(
        @Query("access_id") accessId: String,
        @Query("questions") questions: String,
    ): Call<Questions>

    @GET("v1/challenge-view.php")
    fun getOnGoingChallenges(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String
    ): Call<Challenges>

    @GET("v1/challenge-detail.php")
    fun getChallengeDetail(
        @Query("access_id") accessId: String,
        @Query("id") challengeId: String
    ): Call<ChallengeDetail>

    /**
     * score is passed as a String, while round_score is an Int that Retrofit writes as decimal
     * text in the form body.
     */
    @FormUrlEncoded
    @POST("v1/challenge-submit.php")
    fun submitChallenge(
        @Field("access_id") accessId: String,
        @Field("id") challengeId: String,
        @Field("status") status: String,
        @Field("score") score: String,
        @Field("round_score") roundScore: Int,
    ): Call<Auth>

    /**
     * Returns the Request data whose RequestList items RequestAdapter displays.
     */
    @GET("v1/challenge-request.php")
    fun getChallengeRequest(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String,
    ): Call<Request>

    /**
     * RequestAdapter calls this with "P1_R1_TURN" to accept and "Cancelled" to reject, so both
     * outcomes use this one path.
     */
    @FormUrlEncoded
    @POST("v1/challenge-accept.php")
    fun updateChallengeStatus(
        @Field("access_id") accessId: String,
        @Field("id") id: String,
        @Field("status") status: String,
    ): Call<Auth>

    @GET("v1/challenge-recent-complete.php")
    fun getCompletedChallenges(
        @Query("access_id") accessId: String,
        @Query("user_id") userId: String,
    ): Call<Challenges>

    @GET("v1/avatars.php")
    fun getAvatars(
        @Query("access_id") accessId: String
    ): Call<Avatars>

    @FormUrlEncoded
    @POST("v1/update-profile-image.php")
    fun updateAvatar(
        @Field("access_id") accessId: String,
        @Field("image") image: String
    ): Call<Auth>

    @FormUrlEncoded
    @POST("v1/update-profile-name.php")
    fun updateName(
        @Field("access_id") accessId: String,
        @Field("name") name: String
    ): Call<Auth>

    /**
     * Takes no parameters, so no access id is sent.
     */
    @GET("v1/notifications.php")
    fun getNotifications(): Call<Notifications>

    /**
     * Retrofit sends each list element as its own field under the bracketed name. For example,
     * three questions produce three question[] entries, and likewise for each option and answer
     * list.
     */
    @FormUrlEncoded
    @POST("v1/upload_questions.php")
    fun uploadQuestions(
        @Field("access_id") accessId: String,
        @Field("level") level: String,
        @Field("question[]") question: ArrayList<String>,
        @Field("option1[]") option1: ArrayList<String>,
        @Field("option2[]") option2: ArrayList<String>,
        @Field("option3[]") option3: ArrayList<String>,
        @Field("option4[]") option4: ArrayList<String>,
        @Field("answer[]") answer: ArrayList<String>,
    ): Call<Auth>

    /**
     * FcmToken posts the locally stored messaging token here.
     */
    @FormUrlEncoded
    @POST("v1/fcm.php")
    fun uploadFcm(
        @Field("access_id") accessId: String,
        @Field("token") token: String
    ): Call<Auth>

    /**
     * coins is an Int converted to text, and type is sent beside it as a string.
     */
    @FormUrlEncoded
    @POST("v1/coins-update.php")
    fun updateCoins(
        @Field("access_id") accessId: String,
        @Field("coins") coins: Int,
        @Field("type") type: String,
    ): Call<Auth>

    @GET("v1/level.php")
    fun getLevel(
        @Query("access_id") accessId: String
    ): Call<Level>

    @GET("v1/level-questions.php")
    fun getLevelQuestions(
        @Query("access_id") accessId: String,
        @Query("level") level: String
    ): Call<Questions>

    /**
     * Here level is an Int, while getLevelQuestions sends level as a String query.
     */
    @FormUrlEncoded
    @POST("v1/level-update.php")
    fun updateLevel(
        @Field("access_id") accessId: String,
        @Field("level") level: Int
    ): Call<Auth>
}
