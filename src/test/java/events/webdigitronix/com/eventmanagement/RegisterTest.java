/*
 * Tests of RegisterFirst. They cover sign-up by SMS and by call, the READ_PHONE_STATE request with
 * code 13, the order of validation, the backend's refusal of a repeated mobile, the double-back
 * exit and the sign-in link. grantPhoneState grants the permission and gives TelephonyManager a
 * device id. filledForm fills every field except gender, so each test either picks a gender view
 * or leaves it unset to reach that check.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import events.webdigitronix.com.eventmanagement.preferences.UserDetails;
import events.webdigitronix.com.eventmanagement.registers.RegisterFirst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ScreenTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passed to onRequestPermissionsResult as the permissions that were asked for.
     */
    private final String[] phoneState = {Manifest.permission.READ_PHONE_STATE};

    /**
     * The permission and the device id are set together, so that a screen checking the permission
     * can then read an id.
     */
    private void grantPhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    /**
     * Gender is left out here: the validation test needs it unset, and the other tests click one
     * of the gender views themselves.
     */
    private RegisterFirst filledForm(String mobile) {
        RegisterFirst screen = Robolectric.buildActivity(RegisterFirst.class).setup().get();
        type(screen, R.id.name, "Ravi Kumar");
        type(screen, R.id.age, "28");
        type(screen, R.id.mobile, mobile);
        type(screen, R.id.password, "pass1234");
        type(screen, R.id.email, "ravi.kumar@example.com");
        type(screen, R.id.occupation, "Engineer");
        type(screen, R.id.finds, "Newspaper");
        type(screen, R.id.alternate, "9111111111");
        return screen;
    }

    @Test
    public void signUpBySmsSavesTheReplyAndOpensOtpScreen() throws Exception {
        grantPhoneState();
        final RegisterFirst screen = filledForm("9800000001");
        screen.findViewById(R.id.males).performClick();
        screen.findViewById(R.id.sign_up_button).performClick();
        // The screen finishes only after the backend's registration reply has been handled.
        await(() -> screen.isFinishing());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OTPVerify.class.getName(), next.getComponent().getClassName());
        assertEquals("9800000001", next.getStringExtra("MOBILE"));
        assertEquals("SMS", next.getStringExtra("VER"));
        UserDetails user = new UserDetails(app);
        assertEquals("Ravi Kumar", user.getName());
        assertEquals("Male", user.getGender());
        assertEquals("Newspaper", user.getHowHear());
        // Between sign-up and OTP entry the active flag is "2". This differs from the "0" of an
        // unverified user and the "1" that a correct code sets.
        assertEquals("2", user.getActive());
        // The backend formats its code with %04d, so it is always four digits, and 42 becomes
        // "0042". The app keeps it in the static field that OTPVerify checks.
        assertTrue(UserDetails.main_otp.matches("\\d{4}"));
        // The test requires a registration id other than "0" to be stored after sign-up.
        assertNotEquals("0", user.getRegId());
        assertEquals("Otp Sent to you Mobile", ShadowToast.getTextOfLatestToast());
        // The password typed into the form must not be kept in the preferences.
        assertFalse(app.getSharedPreferences(UserDetails.userinfo, Context.MODE_PRIVATE).contains(UserDetails.password));
    }

    @Test
    public void aPhoneWithoutADeviceIdStillSignsUp() throws Exception {
        grantPhoneState();
        // With the permission granted but a null device id, sign-up must still go through.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        final RegisterFirst screen = filledForm("9800000007");
        screen.findViewById(R.id.males).performClick();
        screen.findViewById(R.id.sign_up_button).performClick();
        await(() -> screen.isFinishing());
        assertEquals(OTPVerify.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionRequestThenGrantPostsByCall() throws Exception {
        final RegisterFirst screen = filledForm("9800000002");
        screen.findViewById(R.id.females).performClick();
        // Without the permission, this button requests it with code 13 instead of posting.
        screen.findViewById(R.id.otp_via_call).performClick();
        assertEquals(13, shadowOf(screen).getLastRequestedPermission().requestCode);

        // A denial shows a toast and posts nothing.
        screen.onRequestPermissionsResult(13, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Ignored2.", ShadowToast.getTextOfLatestToast());

        // The permission is granted on the shadow before the grant is reported, so the screen's
        // own permission check agrees with the result.
        grantPhoneState();
        screen.onRequestPermissionsResult(13, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> screen.isFinishing());
        // The verification route follows the button used, so the call button gives "CALL".
        assertEquals("CALL", shadowOf(screen).getNextStartedActivity().getStringExtra("VER"));
        assertEquals("Female", new UserDetails(app).getGender());
    }

    @Test
    public void validationStopsAtTheFirstMistakeInOrder() {
        grantPhoneState();
        // "12345" is not a valid mobile and "Al" is not a valid name. Each fix below reveals the
        // next check, in the order name, mobile, gender.
        RegisterFirst screen = filledForm("12345");
        type(screen, R.id.name, "Al");
        screen.findViewById(R.id.sign_up_button).performClick();
        assertEquals("Please Enter Valid Name", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.name, "Alok");
        screen.findViewById(R.id.sign_up_button).performClick();
        assertEquals("Please Enter Valid Mobile", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.mobile, "9800000003");
        screen.findViewById(R.id.sign_up_button).performClick();
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast());
        // None of the three refused clicks may start another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSecondRegistrationOfTheSameMobileShowsTheServersMessage() throws Exception {
        // The backend keys users by mobile, so this earlier registration makes the form's
        // identical mobile a repeat.
        register("9800000004");
        grantPhoneState();
        final RegisterFirst screen = filledForm("9800000004");
        screen.findViewById(R.id.otherss).performClick();
        screen.findViewById(R.id.sign_up_button).performClick();
        await(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backTwiceExitsAndTheSignInLinkOpensSignIn() {
        RegisterFirst screen = Robolectric.buildActivity(RegisterFirst.class).setup().get();
        // The first back press only warns; the second finishes the screen.
        screen.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(RegisterFirst.class).setup().get();
        screen.findViewById(R.id.sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
