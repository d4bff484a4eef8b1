/*
 * Every tap, from any of the three listener types, goes to the row holder's selectFaqProduct with
 * the product's ID, or with null when no FAQProduct was given. The two subclasses add no behaviour
 * of their own.
 */
package app.view.adapter

import android.view.View
import com.valdavio.pay.merchantapp.model.FAQProduct

/**
 * Opens the topics of a FAQ product; the row, its text and its info button all do the same.
 */
open class FaqItemClickListener(val holder: FaqMenuAdapter.FaqViewHolder, val faq: FAQProduct?) : View.OnClickListener {
    override fun onClick(v: View?) = holder.selectFaqProduct(faq?.productID)
}

class FaqTextClickListener(holder: FaqMenuAdapter.FaqViewHolder, faq: FAQProduct?) : FaqItemClickListener(holder, faq)

class FaqInfoClickListener(holder: FaqMenuAdapter.FaqViewHolder, faq: FAQProduct?) : FaqItemClickListener(holder, faq)
