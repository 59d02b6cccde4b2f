package app.catalog.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Shared stateless callback that ignores the initialization status it receives.
 */
public final class EmptyResultListener implements OnInitializationCompleteListener {
    public static final EmptyResultListener INSTANCE = new EmptyResultListener();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {

    }
}
