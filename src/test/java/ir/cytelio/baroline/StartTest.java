/*
 * Starts MainActivity under Robolectric and sends calls on its SMS and marketplace-update channels
 * through HostActivity.invokeMethod, recording every answer in one Answers list. A single
 * assertion compares the whole list at the end, so a call that answers twice or never shifts the
 * list and fails the test.
 */
package ir.cytelio.baroline;

import static org.junit.Assert.assertEquals;

import bridge.MethodResult;

import androidx.work.impl.WorkManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Records each answer as text: the success value, error:CODE or notImplemented. */
    static final class Answers implements MethodResult {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers.add("error:" + errorCode + ":" + errorMessage);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    }

    @Test
    public void startedActivityAnswersOnItsChannels() {
        // setup() takes the activity through onCreate, where HostActivity makes the engine and
        // calls configureFlutterEngine, so the channels have handlers before the first call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Answers answers = new Answers();
        activity.invokeMethod(activity.smsChannel, "hasSmsPermission", null, answers);
        activity.invokeMethod(activity.smsChannel, "noSuchMethod", null, answers);
        // Kind 1 serves the store methods only: an SMS method there is not implemented, and
        // openStoreListing with no marketplace answers false.
        activity.invokeMethod(activity.marketplaceUpdateChannel, "hasSmsPermission", null, answers);
        activity.invokeMethod(activity.marketplaceUpdateChannel, "openStoreListing", null, answers);
        // The app starts WorkManager itself, without a test's one (cancelling work needs it).
        WorkManagerImpl.setDelegate(null);
        activity.invokeMethod(activity.smsChannel, "clearPendingBolOtp", Map.of("operationId", "1"), answers);
        // Expected in call order: false for hasSmsPermission, notImplemented for the unknown SMS
        // method and for the SMS method on the store channel, false for openStoreListing, true for
        // clearPendingBolOtp.
        assertEquals(List.of(false, "notImplemented", "notImplemented", false, true), answers.answers);
    }
}
