package jp.co.fenvetix.medarots;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity. It hands itself to both managers, which use it as their Context, to run
 * on the UI thread, to launch billing flows and to show ads.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseManager.initialize(this);
        BillingManager.initialize(this);
    }

    @Override
    protected void onDestroy() {
        BillingManager.destroy();
        super.onDestroy();
    }
}
