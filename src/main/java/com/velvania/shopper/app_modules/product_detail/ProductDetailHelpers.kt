package com.velvania.shopper.app_modules.product_detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.velvania.burcutesettur.R
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.util.IntentHelper

// Helpers the product screen holds a field of; it calls none of their members, so they have none.
class VariantSelectionHelper
class FeatureSheetHelper
class ProductDetailUtils
class ProductDetailHelper
class FavoriteHelper
class VariantOptionAdapter

/** The shop's web host (the product pages' address). */
fun getShopHost(context: Context): String? = context.getString(R.string.app_host)

/** The product's pictures full screen, from the one tapped (the list is handed over as "image_list"). */
class PhotoGalleryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val images = IntentHelper.getObjectForKey("image_list") as? ArrayList<ProductImageItem> ?: ArrayList()
        return ViewPager2(inflater.context).apply {
            setBackgroundColor(Color.WHITE)
            isClickable = true
            adapter = ImagePagerAdapter(images, ImagePagerAdapter.Type.Detail) { parentFragmentManager.popBackStack() }
            setCurrentItem(requireArguments().getInt("position"), false)
        }
    }

    companion object {
        fun newInstance(position: Int, imageRatio: Float) = PhotoGalleryFragment().apply {
            arguments = Bundle().apply { putInt("position", position); putFloat("image_ratio", imageRatio) }
        }
    }
}
