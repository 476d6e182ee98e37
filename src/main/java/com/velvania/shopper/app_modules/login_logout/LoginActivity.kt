package com.velvania.shopper.app_modules.login_logout

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.velvania.burcutesettur.R
import com.velvania.shopper.UserSession
import com.velvania.shopper.binding.LoginFormBinding
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.LoginEvent
import com.velvania.shopper.model.LoginDataItem
import com.velvania.shopper.util.Share

/**
 * Sign-in on the login form: the customer's e-mail (written back to its LoginDataItem) becomes the
 * session's customer and its name. A sign-in leaves a login pending, for the screen that opened it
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
        setContentView(binding.root)
        binding.activeButtonText.setOnClickListener {
            val email = loginData.email
            if (!email.isNullOrBlank()) {
                UserSession.email = email
                UserSession.customerId = email
                Share.put("user_name", email)
                UserSession.setLoginPending(true)
                signedIn = true
                finish()
            }
        }
    }

    override fun onDestroy() {
        EventBus.post(LoginEvent(intent.getIntExtra("request_code", 0), signedIn))
        super.onDestroy()
    }
}
