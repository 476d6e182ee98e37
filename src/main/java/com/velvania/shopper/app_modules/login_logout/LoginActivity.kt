package com.velvania.shopper.app_modules.login_logout

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.velvania.burcutesettur.R
import com.velvania.shopper.UserSession
import com.velvania.shopper.binding.LoginFormBinding
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.LoginEvent
import com.velvania.shopper.model.LoginDataItem
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.getApiMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sign-in on the login form: the e-mail and password (written back to its LoginDataItem) are sent to
 * the shop's login; the customer it answers becomes the session's customer and its name, a refusal
 * shows the shop's message on the form. A sign-in leaves a login pending, for the screen that opened it
 * (its "request_code") to welcome the customer when it hears the LoginEvent; the event comes also
 * when it closes without signing in.
 */
class LoginActivity : Activity() {
    private var signedIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<LoginFormBinding>(layoutInflater, R.layout.fragment_login_form, null, false)
        val loginData = LoginDataItem(activeButtonName = "Login")
        binding.setLoginData(loginData)
        binding.phoneContainer.visibility = View.GONE
        setContentView(binding.root)
        binding.activeButtonText.setOnClickListener {
            val email = loginData.email.orEmpty()
            ApiServiceFactory.getService().login(hashMapOf("Email" to email, "Password" to loginData.password.orEmpty()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r ->
                    val customer = r.data
                    if (!r.success || customer == null) {
                        binding.loginAlertMessageTextView.text = getApiMessage(r.message)
                        return@subscribe
                    }
                    UserSession.email = email
                    UserSession.customerId = customer.id.orEmpty()
                    Share.put("user_name", customer.name.orEmpty())
                    UserSession.setLoginPending(true)
                    signedIn = true
                    finish()
                }, { binding.loginAlertMessageTextView.text = getString(R.string.network_or_other_error) })
        }
    }

    override fun onDestroy() {
        EventBus.post(LoginEvent(intent.getIntExtra("request_code", 0), signedIn))
        super.onDestroy()
    }
}
