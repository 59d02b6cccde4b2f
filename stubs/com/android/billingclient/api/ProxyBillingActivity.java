// Stand-in for Play Billing's ProxyBillingActivity.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

/** The store shows no purchase screen, so this closes at once without a result. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
