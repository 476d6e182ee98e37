package com.velvania.shopper.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velvania.burcutesettur.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A screen with the app's toolbar (back, title, right action) above its content. */
open class BaseActivity : AppCompatActivity() {

    /** The views of activity_base that screens fill. */
    class ContentBinding(val root: View) {
        val contentContainer: ViewGroup = root.findViewById(R.id.content_container)
        val toolbarTitle: TextView = root.findViewById(R.id.toolbar_title)
        val toolbarBack: View = root.findViewById(R.id.toolbar_back)
        val toolbarRightAction: TextView = root.findViewById(R.id.toolbar_right_action)
        val progress: View = root.findViewById(R.id.progress)
    }

    lateinit var contentBinding: ContentBinding
    private val disposables = CompositeDisposable()

    /** Set by a screen that must reload the next time it is shown. */
    var needsRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentBinding = ContentBinding(layoutInflater.inflate(R.layout.activity_base, null))
        setContentView(contentBinding.root)
        contentBinding.toolbarBack.setOnClickListener { onBackPressed() }
    }

    fun setRootView(view: View) {
        contentBinding.contentContainer.removeAllViews()
        contentBinding.contentContainer.addView(view)
    }

    fun setToolbarTitle(title: String, showBack: Boolean = false) {
        contentBinding.toolbarTitle.text = title
        contentBinding.toolbarBack.visibility = if (showBack) View.VISIBLE else View.GONE
    }

    fun setRightAction(text: String, action: () -> Unit) {
        contentBinding.toolbarRightAction.text = text
        contentBinding.toolbarRightAction.visibility = View.VISIBLE
        contentBinding.toolbarRightAction.setOnClickListener { action() }
    }

    /** Same as setToolbarTitle. */
    fun setupToolbar(title: String, showBack: Boolean) = setToolbarTitle(title, showBack)

    /** Not finishing nor destroyed: views and dialogs may still be shown. */
    fun isActivityAlive(): Boolean = !isFinishing && !isDestroyed

    /** The message an error dialog shows. */
    fun getDialogMessage(): String = getString(R.string.load_error_try_again)

    /** Hides the progress. */
    fun clearErrors() {
        hideProgress()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun showLoading() {
        contentBinding.progress.visibility = View.VISIBLE
    }

    fun hideProgress() {
        contentBinding.progress.visibility = View.GONE
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
