/*
 * Shows the product's feature pages on one screen. start stores the pages, product and features
 * under "slidable" and passes the id, name and document text as extras. onCreate reads them back,
 * builds a row of tabs over a scrolling text view, and fills the text from the selected page.
 * Comments are fetched only when their page is shown, and their answer is dropped if another page
 * has been picked in the meantime.
 */
package com.velvania.shopper.app_modules.product_detail.slidable

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.velvania.shopper.ApiParams
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.SlidableFragmentDataModel
import com.velvania.shopper.model.enum_.SlidableFeatureType
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.toHtmlSpanned
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The product's features page by page (description, technical features, ...): a tab per page, the selected one shown. */
class SlidableFeaturesActivity : Activity() {
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the stored triple, or with a stored object of another type, the screen closes at
        // once.
        val (pages, product, features) = IntentHelper.getObjectForKey("slidable") as? Triple<ArrayList<SlidableFragmentDataModel>, ProductItem, ArrayList<ProductDetailFilterItem>>
            ?: return finish()
        val content = TextView(this)
        fun show(page: SlidableFragmentDataModel) {
            // Compared by identity, so exactly this page ends up selected, which showComments
            // checks later.
            pages.forEach { it.isSelected = it === page }
            content.text = when (page.type) {
                SlidableFeatureType.description -> (product.detail ?: "").toHtmlSpanned()
                SlidableFeatureType.allFeatures -> features.joinToString("\n") { "${it.name}: ${it.value}" }
                // Card installments come before payment options. An entry that is a map reads
                // "key: value, key: value"; anything else shows its toString.
                SlidableFeatureType.installmentList -> (product.credit_card_installments.orEmpty() + product.payment_options.orEmpty())
                    .joinToString("\n") { (it as? Map<*, *>)?.entries?.joinToString(", ") { e -> "${e.key}: ${e.value}" } ?: it.toString() }
                // The text is cleared first; showComments fills it when the answer comes.
                SlidableFeatureType.commentList -> "".also { showComments(page, content) }
                else -> intent.getStringExtra("document_info") ?: ""
            }
        }
        val tabs = LinearLayout(this)
        // Each tab calls show for its page. At start, the first page marked selected is shown,
        // else the first page; an empty list shows nothing.
        pages.forEach { page -> tabs.addView(TextView(this).apply { text = page.title; setPadding(24, 16, 24, 16); setOnClickListener { show(page) } }) }
        title = intent.getStringExtra("name")
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(ScrollView(context).apply { addView(content) })
        })
        (pages.firstOrNull { it.isSelected } ?: pages.firstOrNull())?.let { show(it) }
    }

    /** The comments page: all of the product's comments, as the shop gives them, while the page is still shown. */
    private fun showComments(page: SlidableFragmentDataModel, content: TextView) {
        // Each pick of the page starts a new request; the isSelected checks below keep a late
        // answer off any other page.
        ApiServiceFactory.getService().getComments(ApiParams.baseParams().apply { put("ProductId", intent.getStringExtra("product_id") ?: "") })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (page.isSelected) content.text = if (response.success) response.data.orEmpty()
                    .joinToString("\n\n") { "${it.title} (${it.rating.toInt()}/5)\n${it.content}\n${it.author}, ${it.date}" } else getApiMessage(response.message)
            }, { if (page.isSelected) content.text = it.message })
    }

    companion object {
        fun start(c: Context, list: ArrayList<SlidableFragmentDataModel>, productId: String, name: String, documentInfo: String, product: ProductItem, filterItems: ArrayList<ProductDetailFilterItem>) {
            // Stored before the activity starts, because onCreate reads it back under the same
            // key.
            IntentHelper.addObjectForKey(Triple(list, product, filterItems), "slidable")
            c.startActivity(Intent(c, SlidableFeaturesActivity::class.java)
                .putExtra("product_id", productId).putExtra("name", name).putExtra("document_info", documentInfo))
        }
    }
}
