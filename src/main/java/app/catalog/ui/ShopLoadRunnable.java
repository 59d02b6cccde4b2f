/*
 * Obtains the SessionManager for the owner task's callback and starts a new SignInTask on
 * AsyncTask's thread pool, keeping it in SessionManager.signInTask. It then updates the callback's
 * error message.
 */
package app.catalog.ui;

import android.os.AsyncTask;

import app.browser.SessionManager;
import app.browser.SignInListener;

import io.brun.cedric.karaokemymusic.ui.ShopActivity;

public class ShopLoadRunnable implements Runnable {
    public final ShopActivity.BindAccountTask owner;

    public ShopLoadRunnable(ShopActivity.BindAccountTask task) {
        owner = task;
    }

    @Override
    public void run() {
        SessionManager manager = SessionManager.getInstance(owner.callback);
        SignInListener listener = new SignInListener(manager);
        (SessionManager.signInTask = manager.new SignInTask(manager.context, listener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        // This runs right after the task is started, not after it finishes, because
        // executeOnExecutor returns without waiting.
        owner.callback.updateErrorMessage();
    }
}
