// Stand-in for Play Core's PlayCoreDialogWrapperActivity.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Shows no review screen: it reports RESULT_CANCELED to the "result_receiver" extra at once and
 * closes, which ends the review flow.
 */
public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            receiver.send(RESULT_CANCELED, new Bundle());
        }
        finish();
    }
}
