/*
 * Tests of the profile screens. MyProfile shows the profile fields held in UserDetails, and its
 * update button opens UpdateProfile. UpdateProfile opens pre-filled from the preferences that
 * register wrote. An accepted update is saved to the preferences, closes the form and leaves
 * MyProfile.myProfile pointing at a new instance that shows the new name. A malformed email stops
 * the update before anything is posted. A reply that is not a success keeps the form open and
 * stores nothing.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.AppCompatCheckBox;

import events.webdigitronix.com.eventmanagement.preferences.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ScreenTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The cast fails if the view with this id is not an AppCompatCheckBox.
     */
    private static boolean checked(UpdateProfile screen, int id) {
        return ((AppCompatCheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void myProfileShowsTheStoredProfileAndOpensTheUpdate() {
        UserDetails user = new UserDetails(app);
        user.setName("Meera Shah");
        user.setEmail("meera@example.com");
        MyProfile screen = Robolectric.buildActivity(MyProfile.class).setup().get();
        assertTrue(text(screen, R.id.profile).contains("Name: Meera Shah"));
        assertTrue(text(screen, R.id.profile).contains("Email: meera@example.com"));
        screen.findViewById(R.id.update).performClick();
        assertEquals(UpdateProfile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedUpdateIsSavedClosesTheFormAndRefreshesTheProfile() throws Exception {
        // register stores a female user who heard of the app from "Friends", in the backend and in
        // the preferences. The form checks below depend on that.
        register("9800000006");
        // This instance is built first so that, after the update, MyProfile.myProfile can be
        // checked to be a different, rebuilt instance.
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        final UpdateProfile screen = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        assertEquals("Asha Verma", text(screen, R.id.name_edit));
        assertEquals("Friends", text(screen, R.id.how_did));
        assertTrue(checked(screen, R.id.female));

        type(screen, R.id.name_edit, "Asha Singh");
        type(screen, R.id.occupation, "Doctor");
        // Clicking male must clear female, so the gender boxes act as a single choice.
        screen.findViewById(R.id.male).performClick();
        assertFalse(checked(screen, R.id.female));
        screen.findViewById(R.id.update).performClick();
        // The backend finds the user by the stored id and answers with its success text, after
        // which the form finishes.
        await(() -> screen.isFinishing());

        UserDetails user = new UserDetails(app);
        assertEquals("Asha Singh", user.getName());
        assertEquals("Doctor", user.getOccupation());
        assertEquals("Male", user.getGender());
        assertNotSame(profile, MyProfile.myProfile);
        assertTrue(text(MyProfile.myProfile, R.id.profile).contains("Name: Asha Singh"));
    }

    @Test
    public void aBadFormPostsNothingAndARefusedUpdateKeepsTheForm() throws Exception {
        UserDetails user = new UserDetails(app);
        // No registered user has id "999", so the backend answers "No such user" and the app shows
        // "Something Wrong!".
        user.setId("999");
        user.setGender("Others");
        final UpdateProfile screen = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        type(screen, R.id.name_edit, "Kiran Rao");
        // "kiran@" fails the email check, so the first click posts nothing.
        type(screen, R.id.email, "kiran@");
        type(screen, R.id.occupation, "Artist");
        type(screen, R.id.how_did, "Radio");
        screen.findViewById(R.id.update).performClick();
        assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.email, "kiran@example.com");
        screen.findViewById(R.id.update).performClick();
        await(() -> "Something Wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The refused update wrote nothing, so the name still reads "0".
        assertEquals("0", user.getName());
    }

    @Test
    public void theUploadScreenOpensWithItsToolbar() {
        uploadevents screen = Robolectric.buildActivity(uploadevents.class).setup().get();
        assertEquals("Events", screen.getSupportActionBar().getTitle());
    }
}
