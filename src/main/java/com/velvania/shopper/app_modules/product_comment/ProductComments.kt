package com.velvania.shopper.app_modules.product_comment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.burcutesettur.R
import com.velvania.shopper.model.data.CommentModel

/** A product's comments: title, author, date, rating and text. */
class CommentListAdapter(data: List<CommentModel>) : BaseQuickAdapter<CommentModel, CommentListAdapter.CustomViewHolder>(R.layout.item_product_detail_comment, data) {
    class CustomViewHolder(v: View) : BaseViewHolder(v)

    override fun convert(helper: CustomViewHolder, item: CommentModel): Unit = with(helper.itemView) {
        findViewById<TextView>(R.id.title_view).text = item.title
        findViewById<TextView>(R.id.author_view).text = item.author
        findViewById<TextView>(R.id.date_view).text = item.date
        findViewById<RatingBar>(R.id.rating_bar).rating = item.rating.toFloat()
        findViewById<TextView>(R.id.content_view).text = item.content
        findViewById<View>(R.id.reply_button).visibility = View.GONE
    }
}

/** Writing a comment happens on the shop's web page; this screen only names the product. */
class ProductSendCommentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("product_name") ?: "" })
    }
}
