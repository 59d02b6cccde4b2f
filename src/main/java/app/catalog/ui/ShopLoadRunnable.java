package app.catalog.ui;

import app.browser.SessionManager;
import app.browser.SessionTaskListener;

import io.brun.cedric.karaokemymusic.ui.ShopActivity;

public class ShopLoadRunnable implements Runnable {
    public final ShopActivity.BindAccountTask owner;

    public ShopLoadRunnable(ShopActivity.BindAccountTask task) {
        owner = task;
    }

    @Override
    public void run() {
        SessionManager manager = SessionManager.getInstance(owner.activity);
        SessionTaskListener listener = new SessionTaskListener(manager);
        (SessionManager.currentTask = manager.new SessionTask(manager.requestData, listener)).execute(new String[0]);
        // Called right after execute returns.
        owner.outer.updateErrorMessage();
    }
}
