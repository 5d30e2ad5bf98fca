/*
 * Shows the signed-in user's stored details from UserDetails as one block of text and opens
 * UpdateProfile from the update button. onCreate also puts the instance in the static myProfile,
 * so other code can reach the screen that is currently showing.
 */
package events.webdigitronix.com.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import events.webdigitronix.com.eventmanagement.preferences.UserDetails;

/**
 * Shows the stored profile; UpdateProfile recreates it through myProfile after a change.
 */
public class MyProfile extends AppCompatActivity {
    /**
     * Holds the most recently created instance; it is overwritten by each new onCreate and not
     * cleared here.
     */
    public static MyProfile myProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the reference is available even while the profile is still
        // being built.
        myProfile = this;
        setContentView(R.layout.my_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_1);
        setSupportActionBar(toolbar);
        // The text is built once in onCreate, so stored changes only appear when the screen is
        // created again.
        UserDetails u = new UserDetails(getApplicationContext());
        ((TextView) findViewById(R.id.profile)).setText("Name: " + u.getName() + "\nMobile: " + u.getMobile()
                + "\nEmail: " + u.getEmail() + "\nAge: " + u.getAge() + "\nGender: " + u.getGender()
                + "\nOccupation: " + u.getOccupation() + "\nAlternate Mobile: " + u.getAlternateMobile()
                + "\nHow did you know about us: " + u.getHowHear());
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfile.this, UpdateProfile.class));
            }
        });
    }
}
