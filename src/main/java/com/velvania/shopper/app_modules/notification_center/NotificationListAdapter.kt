/*
 * Binds each notification's title and text into a recycled row and marks unread ones by text style
 * and background colour.
 */
package com.velvania.shopper.app_modules.notification_center

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.burcutesettur.R
import com.velvania.shopper.db.notification.NotificationModel

/** Notification rows: an unread one has a bold title on a tinted background. */
class NotificationListAdapter(data: ArrayList<NotificationModel>) :
    BaseQuickAdapter<NotificationModel, BaseViewHolder>(R.layout.item_notification, data) {

    override fun convert(helper: BaseViewHolder, item: NotificationModel) {
        helper.itemView.findViewById<TextView>(R.id.notification_title).apply {
            text = item.title
            // Both the typeface and the background below are set for read and unread rows alike,
            // because a recycled row keeps whatever the previous notification left on it.
            setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
        }
        helper.itemView.findViewById<TextView>(R.id.notification_text).text = item.text
        helper.itemView.setBackgroundResource(if (item.isRead) R.color.notification_read else R.color.notification_unread)
    }
}
