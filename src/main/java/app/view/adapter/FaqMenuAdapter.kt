/*
 * Shows FAQ products as rows in a RecyclerView, putting each product's name on its row and setting
 * click handlers on the row, its text and its info button. The ListAdapter uses the diff callback
 * to update rows: the same productID means the same row, and the whole item is compared to spot
 * changed content. The inner holder's selectFaqProduct records the chosen product id in the shared
 * MainViewModel, starts loading that product's questions, and then moves to the FAQ selection
 * screen.
 */
package app.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.refund.MainViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.FAQProduct
import com.valdavio.pay.merchantapp.view.main.MainFragment
import kotlinx.coroutines.launch

class FaqMenuAdapter(val mainFragment: MainFragment, val navigator: NavController, val mainViewModel: MainViewModel): ListAdapter<FAQProduct, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * requireContext throws if the fragment is not attached when the adapter is built.
     */
    val context = mainFragment.requireContext()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentHolder = holder as FaqViewHolder
        val faq = getItem(position)

        // The !! throws a NullPointerException when the item or its productName is null.
        currentHolder.questionText.text = faq?.productName!!
        // Checked on every bind; a null matrix or flag counts as not permitted. When not
        // permitted, a tap on the row shows the message dialog.
        if(mainViewModel.getPermissionMatrix()?.canViewSupport == true){
            holder.itemView.setOnClickListener(FaqItemClickListener(currentHolder, faq))
            holder.questionText.setOnClickListener(FaqTextClickListener(currentHolder, faq))
            holder.infoButton.setOnClickListener(FaqInfoClickListener(currentHolder, faq))

        }else{
            // One listener instance serves all three views, so each tap shows the same dialog.
            View.OnClickListener { mainFragment.showMessageDialog() }.let {
                holder.itemView.setOnClickListener(it); holder.questionText.setOnClickListener(it); holder.infoButton.setOnClickListener(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.faq_menu_vholder,parent,false)
        return FaqViewHolder(itemView)
    }

    inner class FaqViewHolder(iView: View): RecyclerView.ViewHolder(iView){
        val questionText: TextView = itemView.findViewById(R.id.faqTV)
        val infoButton: ImageButton = itemView.findViewById(R.id.faqIB)

        /**
         * The !! throws before anything is stored when productId is null.
         */
        fun selectFaqProduct(productId: Int?){
            mainViewModel.selectedProductId = productId!!

            // The launch does not suspend this function, so navigate runs at once and the next
            // screen can open before the questions have loaded.
            mainViewModel.viewModelScope.launch {
                mainViewModel.loadFaqQuestions(productId)
            }

            navigator.navigate(R.id.action_supportFragment_to_FAQSelectionFragment)
        }
    }

    companion object{
        private val diffCallback = object: DiffUtil.ItemCallback<FAQProduct>(){
            override fun areItemsTheSame(oldItem: FAQProduct, newItem: FAQProduct): Boolean {
                return oldItem.productID == newItem.productID
            }

            // Uses ==, so what counts as a content change depends on FAQProduct's equals.
            override fun areContentsTheSame(oldItem: FAQProduct, newItem: FAQProduct): Boolean {
                return oldItem == newItem
            }
        }
    }
}
