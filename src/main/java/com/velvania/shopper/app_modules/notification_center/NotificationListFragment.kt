/*
 * Shows the stored notifications in a list and lets the user open, delete or mark them read.
 * onCreateView gets the view model, wires the RecyclerView to a single adapter and observes the
 * view model's LiveData. Each database change therefore flows through onNotificationsChanged into
 * the adapter. Clicks and long-clicks write back through the view model, and the list refreshes
 * when the LiveData emits again.
 */
package com.velvania.shopper.app_modules.notification_center

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvania.burcutesettur.R
import com.velvania.shopper.binding.EmptyNotificationListBinding
import com.velvania.shopper.binding.FragmentNotificationListBinding
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.analytics.AnalyticsTracker
import com.velvania.shopper.UserSession
import com.velvania.shopper.ui.base.BaseFragment
import org.jetbrains.anko.selector

class NotificationListFragment : BaseFragment() {

    companion object {
        fun newInstance(): NotificationListFragment {
            return NotificationListFragment()
        }
    }

    private val TAG = NotificationListFragment::class.java.simpleName
    private lateinit var viewModel: NotificationListViewModel
    /**
     * Created with the fragment and kept for its whole life; it starts empty and is filled only by
     * onNotificationsChanged.
     */
    private val adapter = NotificationListAdapter(arrayListOf())

    private lateinit var binding: FragmentNotificationListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes for as long as the fragment exists.
        viewModel = ViewModelProviders.of(this).get<NotificationListViewModel>(NotificationListViewModel::class.java)
        // Inflated with attachToRoot false; the root is returned through wrapView at the end
        // rather than attached here.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_notification_list, container, false)

        AnalyticsTracker.trackScreen("bildirimler")


        setToolbarTitle(getString(R.string.notifications))

        with(binding.recyclerView) {
            // The RecyclerView's own size does not depend on its content, so changes to the
            // adapter need not resize it.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@NotificationListFragment.context)
            adapter = this@NotificationListFragment.adapter
        }

        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and is not doubled when the view is recreated.
        viewModel.notifications?.observe(viewLifecycleOwner, Observer { onNotificationsChanged(it) })
        adapter.setOnItemLongClickListener { baseQuickAdapter, view, position -> onItemLongClick(baseQuickAdapter, view, position) }
        adapter.setOnItemClickListener { baseQuickAdapter, view, position -> onItemClick(baseQuickAdapter, view, position) }

        return wrapView(binding.root)
    }

    private fun onNotificationsChanged(list: List<NotificationModel>?) {
        // The RecyclerView's parent supplies the layout params for the empty view, which the
        // adapter shows whenever its data list is empty.
        adapter.setEmptyView(DataBindingUtil.inflate<EmptyNotificationListBinding>(layoutInflater, R.layout.empty_notification_list, binding.recyclerView.parent as ViewGroup, false).root)
        // A null list from the LiveData is treated as an empty list, so the empty view appears.
        adapter.replaceData(list ?: arrayListOf())
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns true so the long-click is consumed.
     */
    private fun onItemLongClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
        // The adapter holds only NotificationModel items, so this cast matches what replaceData
        // put in.
        val notification = baseQuickAdapter.getItem(i) as NotificationModel
        val items = listOf(getString(R.string.delete_notification), getString(R.string.mark_as_read))

        // When the fragment is detached, activity is null and no dialog is shown.
        activity?.let { hostActivity ->
            hostActivity.selector(
                    "", items
            ) { dialogInterface: DialogInterface, index: Int ->
                // index follows the order of items: delete, mark as read
                when (index) {
                    0 -> viewModel.deleteNotification(notification)
                    1 -> {
                        // The item held by the adapter is changed in place, and the list redraws
                        // once the LiveData emits after the update.
                        notification.isRead = true
                        viewModel.updateNotification(notification)
                    }
                }
            }
        }
        return true
    }

    private fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val notification = baseQuickAdapter.getItem(i) as NotificationModel
        notification.isRead = true
        viewModel.updateNotification(notification)
        // Opens the link by the notification's id with the current session source. If
        // linkNavigator() returns null, only the read mark is saved.
        linkNavigator()?.openLink(notification.id, UserSession.currentSource())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
