package events.webdigitronix.com.eventmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import events.webdigitronix.com.eventmanagement.registers.RegisterFirst;

import java.util.concurrent.Callable;

import backend.BackendServer;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend replacement and lets the app's replies arrive on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    @Before
    public void startBackend() throws Exception {
        // Every test needs the backend; start does nothing after its first call.
        BackendServer.start();
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Replies are posted to the main looper, so idle delivers them before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives request threads time to post their replies.
            Thread.sleep(20);
        }
    }

    /** Lays a view out as a phone screen of 480 x 800 pixels would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // StartApp draws into a bitmap of this same size.
        view.layout(0, 0, 480, 800);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Registers "Asha Verma" (password secret1, female) through RegisterFirst's own post. */
    public static void register(String mobile) throws Exception {
        final RegisterFirst screen = Robolectric.buildActivity(RegisterFirst.class).setup().get();
        // Calls the post directly, skipping the form's checks and the permission request.
        screen.SignUp("SMS", "Asha Verma", "30", mobile, "Teacher", "Friends", "asha@example.com", "Female",
                "secret1", "9000000000", "device-1");
        // Once the reply closes the screen, preferences hold this user.
        await(() -> screen.isFinishing());
    }
}
