/*
 * Lists a product's comments and sends a new one. CommentListAdapter fills each row from a
 * CommentModel. When send is tapped, ProductSendCommentActivity reads its rating bar and two text
 * fields, posts them with the customer's base parameters to addComment, and on the main thread
 * either shows the refusal or closes.
 */
package com.velvania.shopper.app_modules.product_comment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.burcutesettur.R
import com.velvania.shopper.ApiParams
import com.velvania.shopper.model.data.CommentModel
import com.velvania.shopper.model.response.MessageResponse
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.getApiMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** A product's comments: title, author, date, rating and text. */
class CommentListAdapter(data: List<CommentModel>) : BaseQuickAdapter<CommentModel, CommentListAdapter.CustomViewHolder>(R.layout.item_product_detail_comment, data) {
    class CustomViewHolder(v: View) : BaseViewHolder(v)

    /**
     * Every field is set on each bind, so a recycled row shows nothing of the previous comment.
     */
    override fun convert(helper: CustomViewHolder, item: CommentModel): Unit = with(helper.itemView) {
        findViewById<TextView>(R.id.title_view).text = item.title
        findViewById<TextView>(R.id.author_view).text = item.author
        findViewById<TextView>(R.id.date_view).text = item.date
        /**
         * Converted to the Float that a RatingBar takes.
         */
        findViewById<RatingBar>(R.id.rating_bar).rating = item.rating.toFloat()
        findViewById<TextView>(R.id.content_view).text = item.content
        /**
         * Replies are hidden on every row.
         */
        findViewById<View>(R.id.reply_button).visibility = View.GONE
    }
}

/**
 * The comment form of the product it was opened for (extras product_id, product_name): rating, title and
 * text are sent to the shop with the signed-in customer; it closes once the shop keeps the comment, a
 * refusal shows the shop's message.
 */
class ProductSendCommentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_send_comment)
        // Empty when the opener passed no product name.
        findViewById<TextView>(R.id.product_name).text = intent.getStringExtra("product_name") ?: ""
        val message = findViewById<TextView>(R.id.message_view)
        // Each tap sends a new request, and the fields are read at tap time, not when the screen
        // opens.
        findViewById<View>(R.id.send_button).setOnClickListener {
            ApiServiceFactory.getService().addComment(ApiParams.baseParams().apply {
                // A missing product_id extra is sent as an empty string.
                put("ProductId", intent.getStringExtra("product_id") ?: "")
                // The bar's Float is truncated, so 4.5 stars is sent as 4.
                put("Rating", findViewById<RatingBar>(R.id.rating_bar).rating.toInt())
                put("Title", findViewById<EditText>(R.id.title_edit_text).text.toString())
                put("Content", findViewById<EditText>(R.id.content_edit_text).text.toString())
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r: MessageResponse ->
                    if (!r.success) {
                        message.text = getApiMessage(r.message)
                        return@subscribe
                    }
                    // Reached only when the shop accepted the comment. A transport failure instead
                    // puts the app's generic error text in the message view, not a shop message.
                    Toast.makeText(this, getApiMessage(r.message), Toast.LENGTH_SHORT).show()
                    finish()
                }, { message.text = getString(R.string.network_or_other_error) })
        }
    }
}
