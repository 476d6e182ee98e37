package com.velvania.shopper.app_modules.login_logout

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.velvania.shopper.UserSession
import com.velvania.shopper.events.EventBus
import com.velvania.shopper.events.LoginEvent
import com.velvania.shopper.util.Share

/**
 * Sign-in: the customer's e-mail becomes the session's customer and its name. A sign-in leaves a
 * login pending, for the screen that opened it (its "request_code") to welcome the customer when it
 * hears the LoginEvent; the event comes also when it closes without signing in.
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
                        Share.put("user_name", email.text.toString())
                        UserSession.setLoginPending(true)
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
