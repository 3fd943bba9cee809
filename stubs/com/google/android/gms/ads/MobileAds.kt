// Stand-in for Google Mobile Ads (it needs Google Play services on a device and an ad server, neither of
// which is here): the members the app calls. Banners load nothing; a native ad loader delivers one plain
// stand-in ad on the main thread; a rewarded ad loads at once and grants its reward when shown.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError($code, $message)"
}

/** A banner: no ad server, so it stays an empty frame. */
class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null
    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError(3, "No ad server"))
    }
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class AdLoader private constructor(private val onLoaded: ((NativeAd) -> Unit)?) {
    fun loadAd(request: AdRequest) {
        val onLoaded = onLoaded ?: return
        Handler(Looper.getMainLooper()).post { onLoaded(StandInNativeAd()) }
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var onLoaded: ((NativeAd) -> Unit)? = null
        fun forNativeAd(onLoaded: (NativeAd) -> Unit) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = this
        fun build() = AdLoader(onLoaded)
    }
}

/** The one ad the loader delivers: text only, with no icon, price, store, rating or advertiser. */
private class StandInNativeAd : NativeAd() {
    override val headline = "Stand-in ad"
    override val body = "A plain stand-in native ad: there is no ad server here."
    override val callToAction = "Stand-in"
    override val icon: Image? = null
    override val price: String? = null
    override val store: String? = null
    override val starRating: Double? = null
    override val advertiser: String? = null
    override fun destroy() {}
}

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}
