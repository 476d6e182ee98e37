/*
 * Shows a two-column grid of products found by one request parameter. newInstance stores the
 * parameter name, its value and a title as arguments. When the view is created it starts the
 * product request, fills the grid with product cards on success, and disposes of the request when
 * the view goes.
 */
package com.velvania.shopper.app_modules.product_gallery

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseVariantAdapter
import com.velvania.shopper.app_modules.product_detail.ProductRepository
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Products matching one parameter (type = typeId, e.g. a brand, a category, a query "q") under a title; a tap opens one; a failed load shows its error. */
class ProductGalleryFragment : Fragment() {
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val list = RecyclerView(inflater.context).apply { layoutManager = GridLayoutManager(context, 2) }
        // An empty id adds no ProductId, so the only filter is the single pair, e.g. "q" to
        // "shoes"; a missing argument becomes "".
        request = ProductRepository().getProducts("", hashMapOf(args.getString("type", "") to args.getString("type_id", "")))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val products = response.data ?: emptyList()
                // A null data list gives an empty grid rather than an error.
                list.adapter = ProductDetailShowcaseVariantAdapter(products).apply {
                    // i indexes products. A product with no id opens with "", and when
                    // createIntent returns null nothing starts.
                    setOnItemClickListener { _, _, i ->
                        ProductDetailActivity.createIntent(requireContext(), products[i].id ?: "", "ProductGallery")?.let { startActivity(it) }
                    }
                }
            }, { Toasty.error(list.context, isNetworkOrOtherErrorMessage()).show() })
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // A clickable root takes taps on the gallery's background itself, so they do not reach
            // views behind it.
            isClickable = true
            addView(TextView(context).apply { text = args.getString("title"); textSize = 18f })
            addView(list)
        }
    }

    override fun onDestroyView() {
        // Disposing here keeps a late answer from setting an adapter on a list whose view is gone.
        request?.dispose()
        super.onDestroyView()
    }
}

object ProductGalleryFactory {
    /** The gallery of products whose type matches typeId (mode, userKey: the gallery's view mode and user, not used here). */
    fun newInstance(type: String, typeId: String, title: String, s4: String, mode: String?, s6: Any?, userKey: String? = null): Fragment =
        ProductGalleryFragment().apply {
            // Only type, typeId and title are kept; s4 and s6 are not stored either.
            arguments = Bundle().apply { putString("type", type); putString("type_id", typeId); putString("title", title) }
        }
}
