// Stand-in for Play Core's review flow result receiver.
package b.d.b.e.a.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import b.d.b.e.a.i.n;

/** Completes the flow task when the review screen reports back, whatever it reports. */
public class b_2 extends ResultReceiver {
    private final n<Void> completion;

    public b_2(Handler handler, n<Void> completion) {
        super(handler);
        this.completion = completion;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        completion.setResult(null);
    }
}
