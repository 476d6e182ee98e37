package com.velvania.shopper.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.velvania.burcutesettur.BR

/** A product of the detail screen; the flags the screen's binding shows are reported under their BR ids. */
class ProductItem : BaseObservable() {
    @get:Bindable
    var featuresContainerActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.featuresContainerActive) }

    @get:Bindable
    var favoriteActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.favoriteActive) }

    @get:Bindable
    var openProductDescriptionButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openProductDescriptionButtonActive) }

    @get:Bindable
    var openProductDocumentButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openProductDocumentButtonActive) }

    @get:Bindable
    var openPaymentMethodsButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openPaymentMethodsButtonActive) }

    @get:Bindable
    var openCommentsButtonActive: Boolean = false
        set(value) { field = value; notifyPropertyChanged(BR.openCommentsButtonActive) }
}
