/*
 * Tests of OTPVerify and SignInActivity. The OTP test sets the expected code itself, then checks
 * that empty and wrong codes are refused and leave the user inactive, and that the right code
 * activates the user and opens MainActivity. The sign-in test registers a user through the backend
 * and clears the stored profile. It then checks that a wrong password shows the server's message
 * and that the right one restores the profile from the reply.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import events.webdigitronix.com.eventmanagement.preferences.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OtpAndSignInTest extends ScreenTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheSentCodeActivatesTheUser() {
        // OTPVerify checks against this static field, so it must be set before the screen is
        // built.
        UserDetails.main_otp = "4321";
        Intent intent = new Intent(app, OTPVerify.class).putExtra("MOBILE", "9876543210").putExtra("VER", "CALL");
        OTPVerify screen = Robolectric.buildActivity(OTPVerify.class, intent).setup().get();
        assertEquals("OTP sent to 9876543210 by CALL", text(screen, R.id.sent_to));

        // Both the empty string and a wrong four-digit code must give the same toast and keep the
        // screen open.
        for (String wrong : new String[]{"", "1234"}) {
            type(screen, R.id.otp, wrong);
            screen.findViewById(R.id.verify).performClick();
            assertEquals("Please Enter Valid OTP", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // After both refusals the active flag still reads "0".
        assertEquals("0", new UserDetails(app).getActive());

        type(screen, R.id.otp, "4321");
        screen.findViewById(R.id.verify).performClick();
        assertEquals("1", new UserDetails(app).getActive());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredPairSignsInAndAWrongOneShowsTheServersMessage() throws Exception {
        register("9800000005");
        // Clearing the userinfo preferences removes what register stored, so the name and mobile
        // checked below can only come from the login reply.
        app.getSharedPreferences(UserDetails.userinfo, 0).edit().clear().commit();
        final SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(screen, R.id.mobile, "9800000005");
        type(screen, R.id.password, "wrong");
        screen.findViewById(R.id.sign_in).performClick();
        // The backend's reply is handled on the main looper, so the test polls until the refusal
        // toast appears.
        await(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.sign_in).performClick();
        // A successful login finishes the screen once the reply has been handled.
        await(() -> screen.isFinishing());
        UserDetails user = new UserDetails(app);
        assertEquals("Asha Verma", user.getName());
        assertEquals("9800000005", user.getMobile());
        assertEquals("1", user.getActive());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
