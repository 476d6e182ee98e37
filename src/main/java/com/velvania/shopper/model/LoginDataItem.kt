/*
 * Observable login form state for data binding. Each setter stores the value and then notifies its
 * BR id so that bound views refresh.
 */
package com.velvania.shopper.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.velvania.burcutesettur.BR

/** What the login form shows and edits (two-way); each change is reported under its BR id. */
class LoginDataItem(
    email: String? = null,
    phone: String? = null,
    password: String? = null,
    activeButtonName: String? = null
) : BaseObservable() {
    /**
     * The constructor parameters only seed the backing fields, so they send no change
     * notification.
     */
    @get:Bindable
    var email: String? = email
        set(value) { field = value; notifyPropertyChanged(BR.email) }

    @get:Bindable
    var phone: String? = phone
        set(value) { field = value; notifyPropertyChanged(BR.phone) }

    @get:Bindable
    var password: String? = password
        set(value) { field = value; notifyPropertyChanged(BR.password) }

    @get:Bindable
    var activeButtonName: String? = activeButtonName
        set(value) { field = value; notifyPropertyChanged(BR.activeButtonName) }
}
