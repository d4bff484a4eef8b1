/*
 * Shows FAQ entries as question and answer rows. ListAdapter compares each new list with the old
 * one through diffCallback, so only rows that are new or whose content changed are rebound. Each
 * row is inflated from faq_content_vholder with the adapter's own context, not the parent's.
 */
package app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.refund.MainViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.FAQ

/**
 * Lists the questions of the selected topic, each with its answer.
 */
class FaqContentAdapter(val context: Context, navController: NavController, mainViewModel: MainViewModel) :
    ListAdapter<FAQ, FaqContentAdapter.FaqViewHolder>(diffCallback) {

    /**
     * Inflated against parent with attachToRoot false, so the row gets the parent's layout params
     * and RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FaqViewHolder(LayoutInflater.from(context).inflate(R.layout.faq_content_vholder, parent, false))

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val faq = getItem(position)
        holder.questionText.text = faq.question
        holder.answerText.text = faq.answer
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    class FaqViewHolder(iView: View) : RecyclerView.ViewHolder(iView) {
        val questionText: TextView = iView.findViewById(R.id.questionTV)
        val answerText: TextView = iView.findViewById(R.id.answerTV)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<FAQ>() {
            // Rows are matched by faqID, and a matched row is rebound only when the FAQ objects
            // are not equal.
            override fun areItemsTheSame(oldItem: FAQ, newItem: FAQ) = oldItem.faqID == newItem.faqID
            override fun areContentsTheSame(oldItem: FAQ, newItem: FAQ) = oldItem == newItem
        }
    }
}
