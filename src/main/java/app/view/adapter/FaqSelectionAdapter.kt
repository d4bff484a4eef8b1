/*
 * Shows the topics as rows and turns a tap into three steps in order: store the tapped position in
 * mainViewModel, start loading that topic's questions on the view model's scope, and navigate to
 * the content screen. The navigation does not wait for the load, so the content screen has to pick
 * up the items when they arrive. Each holder is itself the click listener, so no listener object
 * is created per bind.
 */
package app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.refund.MainViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.FAQTopic
import kotlinx.coroutines.launch

/**
 * Lists the topics of the selected FAQ product; a tap loads the topic's questions and opens them.
 */
class FaqSelectionAdapter(val context: Context, val navController: NavController, val mainViewModel: MainViewModel) :
    ListAdapter<FAQTopic, FaqSelectionAdapter.TopicViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.faq_menu_vholder, parent, false))

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = getItem(position)
        holder.titleText.text = topic.topicTitle
        // The same holder listens on the row, its title and its info button, so a tap on any of
        // them runs the same onClick.
        holder.itemView.setOnClickListener(holder)
        holder.titleText.setOnClickListener(holder)
        holder.infoButton.setOnClickListener(holder)
    }

    inner class TopicViewHolder(iView: View) : RecyclerView.ViewHolder(iView), View.OnClickListener {
        val titleText: TextView = itemView.findViewById(R.id.faqTV)
        val infoButton: View = itemView.findViewById(R.id.faqIB)

        override fun onClick(v: View?) {
            // The position is read at click time, not captured at bind, so a row moved by a list
            // update still reports its current index. NO_POSITION comes while the row is being
            // removed or the list recalculated, and the tap is then ignored.
            val index = bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return
            // The index picks the title on the next screen; the items are loaded for the topic id.
            mainViewModel.selectedIndex = index
            val topicId = getItem(index).topicID
            // launch returns at once, and because it runs on the view model's scope the load keeps
            // going after this screen is left by the navigate below.
            mainViewModel.viewModelScope.launch { mainViewModel.reportUseCase.loadFaqItems(topicId) }
            navController.navigate(R.id.action_FAQSelectionFragment_to_FAQContentFragment)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<FAQTopic>() {
            // Topics are matched by topicID, and a matched row is rebound only when the FAQTopic
            // objects differ.
            override fun areItemsTheSame(oldItem: FAQTopic, newItem: FAQTopic) = oldItem.topicID == newItem.topicID
            override fun areContentsTheSame(oldItem: FAQTopic, newItem: FAQTopic) = oldItem == newItem
        }
    }
}
