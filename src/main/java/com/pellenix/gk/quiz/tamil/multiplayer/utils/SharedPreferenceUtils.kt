/*
 * Wraps one private SharedPreferences file holding the user's profile, progress, push token, sound
 * and VIP settings, with a getter and setter per key. Every getter supplies a default when its key
 * is absent. Most profile strings fall back to the literal "null", and counters fall back to
 * numeric strings. Writes use apply, so readers see a new value at once while the disk write
 * happens in the background.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate

class SharedPreferenceUtils(private val context: Context) {

    private val prefName              = "gk_quiz_2_tamil"
    /**
     * A plain 0 rather than an AppCompatDelegate constant, distinct from the light and dark values
     * below.
     */
    val themeSystemDefault            = 0
    val themeLight                    = AppCompatDelegate.MODE_NIGHT_NO
    val themeDark                     = AppCompatDelegate.MODE_NIGHT_YES

    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread.
     */
    private val theme                 = "theme"
    private val name                  = "name"
    private val info                  = "info"
    private val profileImage          = "profile_image"
    private val accessId              = "access_id"
    private val coins                 = "coins"
    private val score                 = "score"
    private val level                 = "level"

    private val userId                = "user_id"
    private val playerId              = "player_id"

    private val fcmToken              = "fcm_token"
    private val isTokenUploaded       = "is_token_uploaded"

    private val isSoundEffectsOn      = "is_sound_effects_on"

    private val isVIPMember           = "is_vip_member"
    private val vipPlan               = "vip_plan"

    /**
     * Returns themeLight, not themeSystemDefault, when no theme was ever saved.
     */
    fun getTheme(): Int = getSharedPref().getInt(theme, themeLight)

    fun setTheme(value: Int){
        getSharedPref().edit().putInt(theme, value).apply()
    }

    /**
     * The !! holds because a default is given. A setter passed null removes the key, so this
     * returns "null" again afterwards.
     */
    fun getName(): String = getSharedPref().getString(name, "null")!!

    fun setName(name: String?){
        getSharedPref().edit().putString(this.name, name).apply()
    }

    fun getInfo(): String = getSharedPref().getString(info, "null")!!

    fun setInfo(info: String?){
        getSharedPref().edit().putString(this.info, info).apply()
    }

    fun getProfileImage(): String = getSharedPref().getString(profileImage, "null")!!

    fun setProfileImage(profileImage: String?){
        getSharedPref().edit().putString(this.profileImage, profileImage).apply()
    }

    /**
     * Callers compare against the "null" default to tell that no access id is stored;
     * removeAccessId restores that state.
     */
    fun getAccessId(): String = getSharedPref().getString(accessId, "null")!!

    fun setAccessId(accessId: String){
        getSharedPref().edit().putString(this.accessId, accessId).apply()
    }

    fun removeAccessId(){

        getSharedPref().edit().remove(accessId).apply()
    }

    /**
     * Counters are stored as strings, so a new user reads "100" coins, score "0" and level "1".
     */
    fun getCoins(): String = getSharedPref().getString(coins, "100")!!

    fun setCoins(coins: String){
        getSharedPref().edit().putString(this.coins, coins).apply()
    }

    fun getScore(): String = getSharedPref().getString(score, "0")!!

    fun setScore(score: String){
        getSharedPref().edit().putString(this.score, score).apply()
    }

    fun getLevel(): String = getSharedPref().getString(level, "1")!!

    fun setLevel(level: String){
        getSharedPref().edit().putString(this.level, level).apply()
    }

    fun getUserId(): String = getSharedPref().getString(userId, "null")!!

    fun setUserId(userId: String){
        getSharedPref().edit().putString(this.userId, userId).apply()
    }

    fun getPlayerId(): String = getSharedPref().getString(playerId, "null")!!

    fun setPlayerId(playerId: String?){
        getSharedPref().edit().putString(this.playerId, playerId).apply()
    }

    fun setFcmToken(token: String) {
        getSharedPref().edit().putString(fcmToken, token).apply()
    }

    /**
     * Unlike the profile getters, the push token and VIP plan default to an empty string.
     */
    fun getFcmToken(): String = getSharedPref().getString(fcmToken, "")!!

    fun isTokenUploaded(): Boolean = getSharedPref().getBoolean(isTokenUploaded, false)

    fun setTokenUploaded(value: Boolean){
        getSharedPref().edit().putBoolean(isTokenUploaded, value).apply()
    }

    fun isSoundEffectsOn(): Boolean = getSharedPref().getBoolean(isSoundEffectsOn, true)

    fun setSoundEffectsOn(value: Boolean){
        getSharedPref().edit().putBoolean(isSoundEffectsOn, value).apply()
    }

    fun isVipMember(): Boolean = getSharedPref().getBoolean(isVIPMember, false)

    fun setVipMember(value: Boolean){
        getSharedPref().edit().putBoolean(isVIPMember, value).apply()
    }

    fun setVipPlan(sku: String){
        getSharedPref().edit().putString(vipPlan, sku).apply()
    }

    fun getVipPlan(): String = getSharedPref().getString(vipPlan,"")!!

    /**
     * Looked up on every call. Android returns the same cached instance for this name within a
     * process, so reads see earlier apply writes.
     */
    private fun getSharedPref(): SharedPreferences{
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }
}
