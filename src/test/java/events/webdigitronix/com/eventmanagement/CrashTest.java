/*
 * Checks that the crash handler installed by the application restarts the activity in front: it
 * opens MyProfile, calls the default uncaught-exception handler directly, and expects that screen
 * to finish and MyProfile to be started again.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CrashTest extends ScreenTestBase {

    @Test
    public void anUncaughtExceptionRestartsTheActivityInFront() {
        MyProfile screen = Robolectric.buildActivity(MyProfile.class).setup().get();
        // Calling the installed handler directly avoids throwing on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertTrue(screen.isFinishing());
        assertEquals(MyProfile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
