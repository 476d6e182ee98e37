package com.velvania.shopper.app_modules.login_logout

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.velvania.shopper.UserSession
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.LoginEvent

/**
 * Sign-in: the customer's e-mail becomes the session's customer. The screen that opened it (its
 * "request_code") hears a LoginEvent, also when it closes without signing in.
 */
class LoginActivity : Activity() {
    private var signedIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = EditText(this).apply { hint = "e-mail" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(email)
            addView(Button(this@LoginActivity).apply {
                text = "Login"
                setOnClickListener {
                    if (email.text.isNotBlank()) {
                        UserSession.email = email.text.toString()
                        UserSession.customerId = email.text.toString()
                        signedIn = true
                        finish()
                    }
                }
            })
        })
    }

    override fun onDestroy() {
        EventBus.post(LoginEvent(intent.getIntExtra("request_code", 0), signedIn))
        super.onDestroy()
    }
}
