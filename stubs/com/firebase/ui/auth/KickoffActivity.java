// Stand-in for FirebaseUI's KickoffActivity (the sign-in screen).
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import b.d.d.h_2;
import b.d.d.p.s;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs nobody in: it closes at once with RESULT_CANCELED and no response, unless a test has
 * called {@link #setSignInForTest}; then it signs that user in and closes with RESULT_OK.
 */
public class KickoffActivity extends Activity {
    private static String pendingUid;
    private static String pendingToken;

    /** Test hook: the next sign-in signs in this user (null uid: nobody). */
    public static synchronized void setSignInForTest(String uid, String idToken) {
        pendingUid = uid;
        pendingToken = idToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid;
        String token;
        synchronized (KickoffActivity.class) {
            uid = pendingUid;
            token = pendingToken;
            pendingUid = null;
            pendingToken = null;
        }
        if (uid == null) {
            setResult(RESULT_CANCELED);
        } else {
            h_2 app = h_2.c();
            FirebaseAuth.getInstance(app).updateCurrentUser(new s(app, uid, token));
            Intent data = new Intent();
            data.putExtra("extra_idp_response", new b.c.a.a.i_2(null));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
