/*
 * Shows one challenge fetched from the server and lets the user act on it. Each onResume calls
 * getChallengeDetail, and a successful response goes to setUpChallenge. setUpChallenge stores the
 * content in challenge, fills in names, avatars and answer marks, and shows the play or notify
 * button based on the status label. Play goes straight to playRound for members. Other users go
 * through SpendCoinDialog with a CoinOrAdSelectListener, and showCoin, loadVideo and showVideo are
 * the public steps that pay or watch before playRound. playRound and notifyOpponent read
 * challenge, which only setUpChallenge assigns.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.CoinProgressDialog
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.LoadingDialog
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.SpendCoinDialog
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.VideoAdProgressDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.ChallengeDetail
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.StatusUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One challenge (extra "id"): both players, each round's answers, the totals and whose turn it is.
 * On the user's turn the round is played (members at once, others for coins or a video ad); on the
 * opponent's turn the opponent can be notified. Reloads whenever it comes back to the front.
 */
class ChallengeScoreActivity : AppCompatActivity() {

    /**
     * Read by showVideo. This class never assigns it, so showVideo does nothing until other code
     * sets it.
     */
    var mRewardedAd: RewardedAd? = null

    private lateinit var pref: SharedPreferenceUtils
    /**
     * Holds the latest server detail and is replaced on every successful reload.
     */
    private lateinit var challenge: ChallengeDetail.Content
    private lateinit var tvStatus: TextView
    private lateinit var tvScore: TextView
    private lateinit var btnPlay: Button
    private lateinit var btnNotify: Button
    private lateinit var progress: ProgressBar

    // Each player's nine answer marks, round by round.
    private val markIds = listOf(
        listOf(R.id.iv_p1_r1_1, R.id.iv_p1_r1_2, R.id.iv_p1_r1_3, R.id.iv_p1_r2_1, R.id.iv_p1_r2_2,
            R.id.iv_p1_r2_3, R.id.iv_p1_r3_1, R.id.iv_p1_r3_2, R.id.iv_p1_r3_3),
        listOf(R.id.iv_p2_r1_1, R.id.iv_p2_r1_2, R.id.iv_p2_r1_3, R.id.iv_p2_r2_1, R.id.iv_p2_r2_2,
            R.id.iv_p2_r2_3, R.id.iv_p2_r3_1, R.id.iv_p2_r3_2, R.id.iv_p2_r3_3)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_score)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Challenge"

        pref = SharedPreferenceUtils(this)
        tvStatus = findViewById(R.id.tv_status)
        tvScore = findViewById(R.id.tv_score)
        btnPlay = findViewById(R.id.btn_play_now)
        btnNotify = findViewById(R.id.btn_notify)
        progress = findViewById(R.id.progress)

        btnPlay.setOnClickListener {
            // Members skip paying. Everyone else must choose coins or an ad first.
            if (pref.isVipMember()) playRound()
            else SpendCoinDialog(this).apply {
                setOnSelectListener(CoinOrAdSelectListener(this@ChallengeScoreActivity))
                create()
            }
        }

        btnNotify.setOnClickListener { notifyOpponent() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first open and again on return from ChallengeQuizActivity, so marks and turn
        // reflect a round that was just submitted.
        getChallengeDetail()
    }

    private fun getChallengeDetail() {
        if (!NetworkUtils().isOnline(this)) {
            AlertUtils().showToast(this, "No internet connection!")
            return
        }
        progress.visibility = View.VISIBLE
        // Requires the "id" extra; the non-null assertion throws without it.
        Api().getApiInterface(this).getChallengeDetail(pref.getAccessId(), intent.getStringExtra("id")!!)
            .enqueue(object : Callback<ChallengeDetail> {
                override fun onResponse(call: Call<ChallengeDetail>, response: Response<ChallengeDetail>) {
                    progress.visibility = View.GONE
                    try {
                        // If the body or content is missing, the exception is caught below and
                        // shown as an alert.
                        if (response.body()!!.error == 0) setUpChallenge(response.body()!!.content!!)
                        else AlertUtils().showAlert(this@ChallengeScoreActivity, response.body()!!.message!!)
                    } catch (e: Exception) {
                        AlertUtils().showAlert(this@ChallengeScoreActivity, "Something went wrong!\n\nError:$e")
                    }
                }

                override fun onFailure(call: Call<ChallengeDetail>, t: Throwable) {
                    progress.visibility = View.GONE
                    AlertUtils().showAlert(this@ChallengeScoreActivity, "Oops! Something went wrong!\n\nError:$t")
                }
            })
    }

    private fun setUpChallenge(content: ChallengeDetail.Content) {
        challenge = content
        findViewById<TextView>(R.id.tv_player1).text = content.player1Name
        findViewById<TextView>(R.id.tv_player2).text = content.player2Name
        loadImage(content.player1Profile, R.id.iv_profile1)
        loadImage(content.player2Profile, R.id.iv_profile2)

        // Totals are not read from the server. showAnswers counts the 1s while it draws the marks.
        val p1 = showAnswers(markIds[0], listOf(content.p1R1Score, content.p1R2Score, content.p1R3Score))
        val p2 = showAnswers(markIds[1], listOf(content.p2R1Score, content.p2R2Score, content.p2R3Score))
        // player1's total first, as in the completed challenge list.
        tvScore.text = "$p1 : $p2"

        // The first argument tells StatusUtils whether the stored user is player 1, so the same
        // status can read differently for each player.
        val label = StatusUtils.statusLabel(content.player1Id == pref.getUserId(), content.status!!)
        tvStatus.text = label
        // Visibility depends on the exact label text, so any label other than these two hides both
        // buttons.
        btnPlay.visibility = if (label == "Your Turn") View.VISIBLE else View.GONE
        btnNotify.visibility = if (label == "Opponent Turn") View.VISIBLE else View.GONE
    }

    private fun loadImage(url: String?, id: Int) {
        // The avatar drawable shows as a placeholder while the image loads, and the image is
        // cropped to a circle.
        Glide.with(this).load(url).circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar)).into(findViewById<ImageView>(id))
    }

    /**
     * Marks each answer of the played rounds ("1, 0, 1") and returns how many were right; a round
     * not played shows no marks.
     */
    private fun showAnswers(ids: List<Int>, rounds: List<String?>): Int {
        var total = 0
        rounds.forEachIndexed { round, score ->
            val answers = if (score.isNullOrEmpty()) emptyList() else score.split(", ")
            for (i in 0..2) {
                // round * 3 + i picks the view: round index 2 with i 1 gives ids[7], the second
                // mark of the third round.
                val view = findViewById<ImageView>(ids[round * 3 + i])
                when {
                    // Clearing matters because each resume reuses the same views, which may still
                    // hold marks from an earlier load.
                    i >= answers.size -> view.setImageDrawable(null)
                    answers[i] == "1" -> {
                        total++
                        view.setImageResource(R.drawable.ic_correct_mark)
                    }
                    else -> view.setImageResource(R.drawable.ic_wrong_mark)
                }
            }
        }
        return total
    }

    private fun notifyOpponent() {
        if (!NetworkUtils().isOnline(this)) {
            AlertUtils().showToast(this, "No internet connection!")
            return
        }
        val loadingDialog = LoadingDialog(this)
        loadingDialog.setMessage("Notifying opponent...")
        loadingDialog.create()
        // The opponent is whichever player is not the stored user.
        val opponentId =
            if (challenge.player1Id == pref.getUserId()) challenge.player2Id else challenge.player1Id
        // The stored user's name is sent with the request, and the loading dialog is passed to
        // NotifyOpponentCallback together with this activity.
        Api().getApiInterface(this).notifyOpponent(pref.getAccessId(), opponentId!!, pref.getName())
            .enqueue(NotifyOpponentCallback(loadingDialog, this))
    }

    /**
     * Spends the round's fixed cost; CoinProgressDialog refuses it when the stored coins are short.
     */
    fun showCoin() {
        CoinProgressDialog(this).apply {
            create()
            // The listener is attached before setCoins starts the spend.
            setOnCoinUpdate(object : CoinProgressDialog.UpdateListener {
                override fun onUpdated() {
                    playRound()
                }

                override fun onFailed() {
                    AlertUtils().showToast(this@ChallengeScoreActivity, "Unable to spend coins! Please try again.")
                }
            })
            // ROUND_COST (10 coins) is spent for each round a non-member plays.
            setCoins(CoinProgressDialog.SPEND, ROUND_COST)
        }
    }

    /**
     * The progress dialog is created before loading starts and is passed to
     * RewardedVideoLoadCallback together with this activity.
     */
    fun loadVideo() {
        val dialog = VideoAdProgressDialog(this)
        dialog.create()
        RewardedAd.load(
            this, getString(R.string.challenge_quiz_reward), AdRequest.Builder().build(),
            RewardedVideoLoadCallback(dialog, this)
        )
    }

    fun showVideo() {
        // The round opens only from the reward callback, that is, when the user earns the reward.
        mRewardedAd?.show(this) { playRound() }
    }

    /**
     * Opens the round the status names with that round's question ids.
     */
    private fun playRound() {
        // Uses the same status digit as ChallengeQuizActivity. "P2_R3_TURN" picks r3Questions, and
        // any digit other than '1' or '2' also falls to round 3.
        val questions = when (challenge.status!![4]) {
            '1' -> challenge.r1Questions
            '2' -> challenge.r2Questions
            else -> challenge.r3Questions
        }
        val intent = Intent(this, ChallengeQuizActivity::class.java)
        intent.putExtra("id", challenge.id)
        intent.putExtra("questions", questions)
        // Passing the status lets the quiz screen label the round and work out the next status
        // itself.
        intent.putExtra("status", challenge.status)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val ROUND_COST = 10
    }
}
