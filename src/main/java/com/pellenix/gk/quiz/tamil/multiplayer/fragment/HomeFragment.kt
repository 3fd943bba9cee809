/*
 * Shows the signed-in player's home screen: a profile summary read from shared preferences,
 * pending challenge requests and ongoing challenges fetched from the API, and banner and native
 * ads for non-VIP users. Views are bound and click handlers, including the broadcast receiver, are
 * set up once in onCreateView. Each onResume registers the receiver and starts three asynchronous
 * calls, whose callbacks rewrite the preference cache, the challenge lists and the request list,
 * then update the views. The receiver reruns the request and challenge fetches whenever an
 * OPEN_NEW_ACTIVITY broadcast arrives. onPause unregisters the receiver, so it is registered only
 * while the fragment is resumed.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.activity.ChallengeInviteActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.ChallengeScoreActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.LevelActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.UpgradePremiumActivity
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.OngoingChallengeAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.ProfileDialog
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.ViewRequestDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges
import com.pellenix.gk.quiz.tamil.multiplayer.model.Profile
import com.pellenix.gk.quiz.tamil.multiplayer.model.Request
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.OnItemClickListener
import com.pellenix.gk.quiz.tamil.multiplayer.utils.addOnItemClickListener
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SoundUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.StatusUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lifecycle order matters here: onCreateView initialises every lateinit field that onResume,
 * onPause and onDestroyView use, so none of those may run against a fragment whose view was never
 * created.
 */
class HomeFragment : Fragment() {

    private lateinit var ivProfile: ImageView
    private lateinit var tvPlayerName: TextView
    private lateinit var tvLevel: TextView
    private lateinit var tvScore: TextView
    private lateinit var tvCoins: TextView
    private lateinit var btnPlayChallenge: Button
    private lateinit var btnViewRequest: Button
    private lateinit var cardRequest: CardView
    private lateinit var rvOngoingChallenge: RecyclerView
    private lateinit var rvYourTurnChallenge: RecyclerView
    private lateinit var tvOngoingTitle: TextView
    private lateinit var tvYourTitle: TextView
    /**
     * Built in onCreateView, registered in onResume and unregistered in onPause; each registration
     * is paired with exactly one unregistration.
     */
    private lateinit var mReceiver: BroadcastReceiver
    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    private lateinit var shimmerOnGoing: ShimmerFrameLayout
    private lateinit var soundUtils: SoundUtils
    /**
     * Bound from the layout even for VIP users; in that case loadAd is never called, but pause,
     * resume and destroy are still invoked on it through the safe calls below.
     */
    var mAdView: AdView? = null
    /**
     * The native ad currently displayed; a newer ad destroys the older one before replacing it,
     * and onDestroyView destroys and clears whatever is left.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Kept so showRequests can tell whether a request dialog is already on screen.
     */
    private var requestDialog: ViewRequestDialog? = null
    private lateinit var btnPlaySingle: Button
    private lateinit var btnUpgrade: Button
    private lateinit var tvPremiumMember: TextView
    private lateinit var layoutUpgrade: LinearLayout

    /**
     * Challenges where it is the opponent's move; its indices match the rows of
     * rvOngoingChallenge, so the click listener reads positions straight from it.
     */
    private var opponentTurnList = mutableListOf<Challenges.ChallengesList>()
    /**
     * Challenges labelled "Your Turn" for this player; its indices match the rows of
     * rvYourTurnChallenge.
     */
    private var yourTurnList = mutableListOf<Challenges.ChallengesList>()
    /**
     * Replaced with the server's list on each successful request fetch, not mutated in place; the
     * dialog receives whichever list object is current when it is created.
     */
    private var requestList = mutableListOf<Request.RequestList>()

    /**
     * Only broadcasts with this action reach mReceiver.
     */
    var mIntentFilter = IntentFilter("OPEN_NEW_ACTIVITY")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        ivProfile = view.findViewById(R.id.iv_profile)
        tvPlayerName = view.findViewById(R.id.tv_player_name)
        tvCoins = view.findViewById(R.id.tv_coins)
        tvScore = view.findViewById(R.id.tv_score)
        tvLevel = view.findViewById(R.id.tv_level)
        rvOngoingChallenge = view.findViewById(R.id.rv_ongoing_challenge)
        rvYourTurnChallenge = view.findViewById(R.id.rv_your_turn)
        tvOngoingTitle = view.findViewById(R.id.tv_ongoing_title)
        tvYourTitle = view.findViewById(R.id.tv_your_title)
        shimmerOnGoing = view.findViewById(R.id.shimmer_ongoing)
        btnPlayChallenge = view.findViewById(R.id.btn_playnow_challenge)
        cardRequest = view.findViewById(R.id.card_request)
        btnViewRequest = view.findViewById(R.id.btn_view_request)
        mAdView = view.findViewById(R.id.adView)
        btnPlaySingle = view.findViewById(R.id.btn_play_single)
        btnUpgrade = view.findViewById(R.id.btn_upgrade)
        tvPremiumMember = view.findViewById(R.id.tv_premium)
        layoutUpgrade = view.findViewById(R.id.layout_upgrade)

        // Created once per view and released in onDestroyView.
        soundUtils = SoundUtils(requireContext())
        sharedPreferenceUtils = SharedPreferenceUtils(requireContext())

        // VIP status is checked only when the view is created; onResume later hides the banner for
        // VIP users, but a native ad that is already loaded keeps its placeholder.
        if (!sharedPreferenceUtils.isVipMember()) {
            setUpAd()
            setUpNativeAd(view)
        }

        /*============ Click Listeners ============*/
        ivProfile.setOnClickListener {
            // Dismissing the profile dialog re-renders the header from preferences, so any values
            // stored while it was open appear immediately.
            ProfileDialog(requireContext()).apply {
                create()
                dialog.setOnDismissListener {
                    setUpProfile()
                }

            }
        }

        btnPlaySingle.setOnClickListener {
            soundUtils.clickSound()
            // The cast assumes the host context is an Activity; the transition call only affects
            // this one navigation.
            startActivity(Intent(requireContext(), LevelActivity::class.java))
            (requireContext() as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        btnUpgrade.setOnClickListener {
            startActivity(Intent(requireActivity(), UpgradePremiumActivity::class.java))
            (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }

        btnPlayChallenge.setOnClickListener {
            soundUtils.clickSound()
            startActivity(Intent(requireContext(), ChallengeInviteActivity::class.java))
            (requireContext() as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        btnViewRequest.setOnClickListener {
            showRequests()
        }

        // The click position indexes opponentTurnList because that list backs this recycler's
        // adapter.
        rvOngoingChallenge.addOnItemClickListener(object : OnItemClickListener{
            override fun onItemClicked(position: Int, view: View) {
                soundUtils.clickSound()
                val intent = Intent(requireContext(), ChallengeScoreActivity::class.java)
                intent.putExtra("id", opponentTurnList[position].id)
                startActivity(intent)
                (requireContext() as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }

        })

        // Same pattern as above, indexing yourTurnList for the your-turn recycler.
        rvYourTurnChallenge.addOnItemClickListener(object : OnItemClickListener{
            override fun onItemClicked(position: Int, view: View) {
                soundUtils.clickSound()
                val intent = Intent(requireContext(), ChallengeScoreActivity::class.java)
                intent.putExtra("id", yourTurnList[position].id)
                startActivity(intent)
                (requireContext() as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }

        })

        // A broadcast refreshes requests and challenges but not the profile, so coins, score and
        // level update only on resume.
        mReceiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent) {
                getChallengeRequest()
                getOngoingChallenge()
            }
        }

        return view
    }

    /**
     * Assumes the layout contains the adView; a missing view would throw here.
     */
    private fun setUpAd() {
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
    }

    override fun onPause() {
        super.onPause()
        // The banner is paused before the receiver is dropped; unregistering relies on the
        // matching registration in onResume.
        mAdView?.pause()
        requireContext().unregisterReceiver(mReceiver)
    }

    override fun onDestroyView() {
        // Sound resources and both ads are released before the view goes away, so nothing keeps
        // drawing into detached views.
        soundUtils.release()
        nativeAd?.destroy()
        nativeAd = null
        mAdView?.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registered before the fetches start, so a broadcast that arrives during them triggers
        // another refresh.
        requireContext().registerReceiver(mReceiver, mIntentFilter)
        getProfile()
        getChallengeRequest()
        getOngoingChallenge()
        // Renders the cached values at once; getProfile renders again once its response has
        // updated the cache.
        setUpProfile()
        mAdView?.resume()

        // Toggles between the upgrade prompt and the premium label on every resume, so a purchase
        // made in UpgradePremiumActivity is reflected on return.
        if(sharedPreferenceUtils.isVipMember()){
            layoutUpgrade.visibility = View.GONE
            tvPremiumMember.visibility = View.VISIBLE
            mAdView?.visibility = View.GONE
        }else {
            layoutUpgrade.visibility = View.VISIBLE
            tvPremiumMember.visibility = View.GONE
        }

    }

    /**
     * This is the only fetch here that checks connectivity first; when offline it shows a toast
     * and leaves the cached profile in place.
     */
    private fun getProfile() {
        if (NetworkUtils().isOnline(requireContext())) {
            val apiService = Api().getApiInterface(requireContext())
            apiService.getProfile(sharedPreferenceUtils.getAccessId())
                .enqueue(object : Callback<Profile> {
                    override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                        try{
                            // A null body, content or field throws inside the try, so the cache is
                            // left partly or wholly unchanged and setUpProfile is skipped.
                            if(response.body()!!.error == 0) {
                                response.body()!!.content.let { content ->
                                    sharedPreferenceUtils.setCoins(content!!.coins!!)
                                    sharedPreferenceUtils.setScore(content.score!!)
                                    sharedPreferenceUtils.setLevel(content.level!!)
                                    setUpProfile()
                                }
                            }
                        }catch(e :Exception){
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(call: Call<Profile>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
        } else {
            AlertUtils().showToast(
                requireContext(),
                "No internet connection!"
            )
        }
    }

    /**
     * Reads only from preferences, never from the network, so it can safely be called before any
     * response arrives.
     */
    private fun setUpProfile() {
        Glide.with(requireActivity()).load(sharedPreferenceUtils.getProfileImage())
            .circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar))
            .into(ivProfile)
        tvPlayerName.text = sharedPreferenceUtils.getName()
        // For example, a stored level of 3 produces "Level 3", and 120 coins produces "120 Coins".
        tvLevel.text = "Level ${sharedPreferenceUtils.getLevel()}"
        tvScore.text = "Score : ${sharedPreferenceUtils.getScore()}"
        tvCoins.text = "${sharedPreferenceUtils.getCoins()} Coins"
    }

    /**
     * Hides both sections and shows the shimmer before the call, so stale lists are never shown
     * while a refresh is in flight.
     */
    private fun getOngoingChallenge() {
        tvYourTitle.visibility = View.GONE
        rvYourTurnChallenge.visibility = View.GONE
        tvOngoingTitle.visibility = View.GONE
        rvOngoingChallenge.visibility = View.GONE
        shimmerOnGoing.visibility = View.VISIBLE

        val apiService = Api().getApiInterface(requireContext())
        // Reads the access id and user id from new preference helpers on the same context rather
        // than from the field.
        apiService.getOnGoingChallenges(SharedPreferenceUtils(requireContext()).getAccessId(),
            SharedPreferenceUtils(requireContext()).getUserId())
            .enqueue(object : Callback<Challenges> {
                override fun onResponse(
                    call: Call<Challenges>,
                    response: Response<Challenges>
                ) {
                    try{
                        // The shimmer is hidden first, so it disappears even when the body parsing
                        // below throws.
                        shimmerOnGoing.visibility = View.GONE
                        if(response.body()!!.error != 0){
                            tvYourTitle.visibility = View.GONE
                            rvYourTurnChallenge.visibility = View.GONE
                            tvOngoingTitle.visibility = View.GONE
                            rvOngoingChallenge.visibility = View.GONE
                        }else{
                            // A null content or challenges value throws and is caught, leaving
                            // both sections hidden.
                            response.body()!!.content!!.challenges!!.let{
                                if(it.isNotEmpty()){
                                    yourTurnList.clear()
                                    opponentTurnList.clear()
                                    for(challenge in it){
                                        // Works out which side this user plays; for example, a
                                        // challenge whose player1Id equals the stored user id
                                        // gives playerOne = true, and that flag plus the status
                                        // chooses the label.
                                        val playerOne: Boolean = challenge.player1Id == sharedPreferenceUtils.getUserId()
                                        // A null status throws in the middle of the loop; the
                                        // lists are then partly filled and no adapter is replaced.
                                        if (StatusUtils.statusLabel(playerOne, challenge.status!!) == "Your Turn"){
                                            yourTurnList.add(challenge)
                                        }else{
                                            opponentTurnList.add(challenge)
                                        }
                                    }
                                    // A new adapter is set on every refresh, built on the same
                                    // list object that the click listener indexes.
                                    if(yourTurnList.isNotEmpty()) {
                                        tvYourTitle.visibility = View.VISIBLE
                                        rvYourTurnChallenge.visibility = View.VISIBLE
                                        rvYourTurnChallenge.adapter = OngoingChallengeAdapter(requireContext(), yourTurnList)
                                    }else{
                                        tvYourTitle.visibility = View.GONE
                                        rvYourTurnChallenge.visibility = View.GONE
                                    }
                                    if(opponentTurnList.isNotEmpty()) {
                                        tvOngoingTitle.visibility = View.VISIBLE
                                        rvOngoingChallenge.visibility = View.VISIBLE
                                        rvOngoingChallenge.adapter = OngoingChallengeAdapter(requireContext(), opponentTurnList    )
                                    }else{
                                        tvOngoingTitle.visibility = View.GONE
                                        rvOngoingChallenge.visibility = View.GONE
                                    }
                                }else{
                                    tvYourTitle.visibility = View.GONE
                                    rvYourTurnChallenge.visibility = View.GONE
                                    tvOngoingTitle.visibility = View.GONE
                                    rvOngoingChallenge.visibility = View.GONE
                                }
                            }
                        }
                    }catch(e :Exception){
                        e.printStackTrace()
                    }
                }

                // On failure only the shimmer is removed; the sections stay hidden from the reset
                // at the start.
                override fun onFailure(call: Call<Challenges>, t: Throwable) {
                    shimmerOnGoing.visibility = View.GONE
                    t.printStackTrace()
                }
            })
    }

    /**
     * Unlike getProfile, there is no connectivity check, so an offline call simply ends in
     * onFailure.
     */
    private fun getChallengeRequest() {
        val apiService = Api().getApiInterface(requireContext())
        apiService.getChallengeRequest(SharedPreferenceUtils(requireContext()).getAccessId(), SharedPreferenceUtils(requireContext()).getUserId())
            .enqueue(object : Callback<Request> {
                override fun onResponse(call: Call<Request>, response: Response<Request>) {
                    try{
                        if(response.body()!!.error == 0) {
                            response.body()!!.content!!.let { content ->
                                val requests = content.requests as MutableList<Request.RequestList>?
                                requestList = requests!!
                                if (requestList.isNotEmpty()) {
                                    cardRequest.visibility = View.VISIBLE
                                    // The dialog opens by itself whenever a refresh finds
                                    // requests, which means on every resume and every
                                    // OPEN_NEW_ACTIVITY broadcast, unless one is showing.
                                    showRequests()
                                } else {
                                    // Only an empty successful response hides the card; an error
                                    // code or failure leaves its visibility unchanged.
                                    cardRequest.visibility = View.GONE
                                }
                            }
                        }
                    }catch(e :Exception){
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<Request>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * Opens the request dialog on the current requestList; it is reached from the card button and
     * from every refresh that finds requests.
     */
    private fun showRequests() {
        // A request dialog that is still showing stays the only one.
        if (requestDialog?.dialog?.isShowing == true) return
        // The dialog gets the list object that is current at this moment; a later refresh swaps
        // the fragment's field, not the dialog's list.
        requestDialog = ViewRequestDialog(requireContext(), requestList).apply {
            create()
            dialog.setOnDismissListener {
                // Reads the fragment's current requestList at dismiss time, so the card is hidden
                // only if that list is empty then.
                if(this@HomeFragment.requestList.isEmpty()) {
                    cardRequest.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Ties each asset view in the inflated layout to the ad, fills the required text assets, and
     * shows or hides each optional asset depending on whether the ad supplies it.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction
        adView.mediaView!!.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })

        // Hide the optional assets the ad doesn't provide.
        if (nativeAd.icon == null) {
            // Every optional asset below is reset in both branches, so a reused view never keeps a
            // stale visibility.
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon!!.getDrawable()
            )
            adView.iconView!!.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.GONE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.GONE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        // The rating arrives as a Double and is converted to the Float that RatingBar expects.
        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).setRating(nativeAd.starRating!!.toFloat())
            adView.starRatingView!!.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.GONE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Requests one native ad for the placeholder; the callback may run after the screen is gone,
     * which the checks inside handle.
     */
    private fun setUpNativeAd(root: View) {
        val adLoader = AdLoader.Builder(
            requireContext(),
            getString(R.string.native_home)
        )
            .forNativeAd { unifiedNativeAd ->
                try {
                    // An ad that arrives after the activity is destroyed is freed at once instead
                    // of being shown.
                    if ((requireContext() as Activity).isDestroyed) {
                        unifiedNativeAd.destroy()
                        return@forNativeAd
                    }
                    // Destroys the previously shown ad before keeping the new one, so only one
                    // native ad is held at a time.
                    if (this.nativeAd != null) {
                        nativeAd?.destroy()
                    }
                    this.nativeAd = unifiedNativeAd
                    val frameLayout =
                        root.findViewById<FrameLayout>(R.id.fl_adplaceholder)
                    // Inflated without a parent and then added to the placeholder, so the
                    // placeholder's layout parameters apply.
                    val adView = layoutInflater
                        .inflate(R.layout.ad_unified_notifications, null) as NativeAdView
                    populateUnifiedNativeAdView(unifiedNativeAd, adView)
                    // Clearing the placeholder first keeps exactly one ad view inside it.
                    frameLayout.removeAllViews()
                    frameLayout.addView(adView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .withAdListener(object : AdListener() {
            })
            .build()

        // Loading is asynchronous; the ad is shown only in the forNativeAd callback above.
        adLoader.loadAd(AdRequest.Builder().build( ))
    }

}
