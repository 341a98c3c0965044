// Stand-in for the Facebook Android SDK's com.facebook.login.widget.LoginButton (not served
// here): a click signs in a local user, no Facebook server.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored, and the callback runs synchronously on the click, not
        // after a server login.
        this.callback = callback;
    }

    private void logIn() {
        AccessToken token = new AccessToken();
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile());
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
