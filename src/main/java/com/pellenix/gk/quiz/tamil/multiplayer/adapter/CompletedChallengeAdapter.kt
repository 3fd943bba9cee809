/*
 * Lists finished two-player challenges from the point of view of the signed-in user, whose id
 * comes from SharedPreferenceUtils. For each row, onBindViewHolder shows the opponent's name and
 * the last update as a short month-and-day label. It then has setScore total both players' answers
 * across three rounds and label the row as a draw, a win or a loss for that user. The score text
 * always puts player 1 first, whichever side the user played.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class CompletedChallengeAdapter(private val context: Context, val challengesList: List<Challenges.ChallengesList>) : RecyclerView.Adapter<CompletedChallengeAdapter.ItemViewHolder>() {
    val pref=SharedPreferenceUtils(context)
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // If the user is player 1, the opponent is player 2, and otherwise the opponent is player
        // 1; tvPlayer1 shows the opponent's name.
        if(challengesList[position].player1Id==pref.getUserId()){
            holder.tvPlayer1.text = challengesList[position].player2Name
        }
        else{
            holder.tvPlayer1.text = challengesList[position].player1Name
        }
        holder.tvDate.text=getParseDate(challengesList[position].updatedAt)
        // The last argument is true when the current user is player 1, which setScore needs to
        // turn the raw comparison of totals into WON or LOSE.
        setScore(challengesList[position],holder,challengesList[position].player1Id==pref.getUserId())
    }

    // Each round score is a ", "-separated list of three answers; every "1" counts as a point
    private fun setScore(content:Challenges.ChallengesList,holder: ItemViewHolder,challenger:Boolean){
        // player1 and player2 total the points of the challenge's player 1 and player 2, not of
        // the current user; a round whose string is null or empty adds nothing.
        val p1R1Score = content.p1R1Score
        var player1        = 0
        var player2        = 0
        if(p1R1Score.isNullOrEmpty()){
            player1        = 0

        }
        else{
            // Only the first three entries are read, so the string must hold at least three,
            // separated by a comma and one space; for example "1, 0, 1" adds 2 points.
            val answers =  List(3) { i -> p1R1Score.split(", ")[i] }

            if(answers[0]=="1"){
                player1+=1
            }
            if(answers[1]=="1"){
                player1+=1
            }
            if(answers[2]=="1"){
                player1+=1
            }
        }


        val p2R1Score = content.p2R1Score
        if(p2R1Score.isNullOrEmpty()){
            player2        = 0

        }
        else{
            val answers =  List(3) { i -> p2R1Score.split(", ")[i] }

            if(answers[0]=="1"){
                player2+=1
            }
            if(answers[1]=="1"){
                player2+=1
            }
            if(answers[2]=="1"){
                player2+=1
            }

        }





        val p1R2Score = content.p1R2Score
        if(!p1R2Score.isNullOrEmpty()){
            val answers =  List(3) { i -> p1R2Score.split(", ")[i] }

            if(answers[0]=="1"){
                player1+=1
            }
            if(answers[1]=="1"){
                player1+=1
            }
            if(answers[2]=="1"){
                player1+=1
            }
        }



        val p2R2Score = content.p2R2Score
        if(!p2R2Score.isNullOrEmpty()){
            val answers =  List(3) { i -> p2R2Score.split(", ")[i] }

            if(answers[0]=="1"){
                player2+=1
            }
            if(answers[1]=="1"){
                player2+=1
            }
            if(answers[2]=="1"){
                player2+=1
            }
        }





        val p1R3Score = content.p1R3Score
        if(!p1R3Score.isNullOrEmpty()){
            val answers =  List(3) { i -> p1R3Score.split(", ")[i] }

            if(answers[0]=="1"){
                player1+=1
            }
            if(answers[1]=="1"){
                player1+=1
            }
            if(answers[2]=="1"){
                player1+=1
            }
        }



        val p2R3Score = content.p2R3Score
        if(!p2R3Score.isNullOrEmpty()){
            val answers =  List(3) { i -> p2R3Score.split(", ")[i] }

            if(answers[0]=="1"){
                player2+=1
            }
            if(answers[1]=="1"){
                player2+=1
            }
            if(answers[2]=="1"){
                player2+=1
            }
        }


        // Written as player 1's total, then player 2's, e.g. "4 : 6", whichever side the current
        // user played.
        holder.tvScore.text="$player1 : $player2"


        // Equal totals are a draw for both users; otherwise the higher total wins, and challenger
        // decides whether the winner is this user. Each outcome sets its own fixed background
        // colour.
        if(player1==player2){
            holder.tvResult.text="Draw"
            holder.tvResult.setBackgroundColor(Color.parseColor("#9E9E9E"))
        }
        else if(player1>player2){
            if(challenger){
                holder.tvResult.text="WON"
                holder.tvResult.setBackgroundColor(Color.parseColor("#4CAF50"))
            }
            else{
                holder.tvResult.text="LOSE"
                holder.tvResult.setBackgroundColor(Color.parseColor("#F44336"))
            }
        }
        else{
            if(challenger){
                holder.tvResult.text="LOSE"
                holder.tvResult.setBackgroundColor(Color.parseColor("#F44336"))
            }
            else{
                holder.tvResult.text="WON"
                holder.tvResult.setBackgroundColor(Color.parseColor("#4CAF50"))
            }
        }
    }



    /**
     * Turns a timestamp of the form year-month-day hour:minute:second into an abbreviated month
     * name and day, using the device's default locale for both parsing and output. A null
     * timestamp gives an empty string. A string that does not match the pattern also gives an
     * empty string, after its stack trace is printed.
     */
    private fun getParseDate(timestamp: String?): CharSequence {
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val formatter = SimpleDateFormat("MMM dd",Locale.getDefault())
        var date = ""
        try {
            if (timestamp==null){
                return ""
            }
            date = formatter.format(parser.parse(timestamp)!!)
        } catch (e: ParseException) {
                e.printStackTrace()
            }
        return date


    }

    override fun getItemCount(): Int {
        return challengesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_recently_complete, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Caches the row's text views, found once when the row is inflated, so each bind only sets
     * text and colours.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvPlayer1: TextView = view.findViewById(R.id.tv_player1)
        val tvPlayer2: TextView = view.findViewById(R.id.tv_player2)
        val tvScore: TextView	= view.findViewById(R.id.tv_score)
        val tvDate: TextView	= view.findViewById(R.id.tv_date)
        val tvResult: TextView	= view.findViewById(R.id.tv_result)

    }
}
