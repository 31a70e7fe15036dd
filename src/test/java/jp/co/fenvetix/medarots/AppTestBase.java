package jp.co.fenvetix.medarots;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches AppActivity as the program starts, and reads what the native game stand-in and the
 * other stand-ins log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The native callbacks received so far, each as "name [arguments]". */
    protected static List<String> nativeCalls() {
        return logs(ShadowBillingManager.TAG);
    }

    protected static String lastNativeCall() {
        List<String> calls = nativeCalls();
        return calls.get(calls.size() - 1);
    }
}
