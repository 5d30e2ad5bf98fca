/*
 * Verifies the one-time code the user types. The intent extras give the mobile number and the
 * channel to show; on a match the stored active flag becomes "1", which MainActivity checks, and
 * the user goes on to the event list, while a mismatch only shows a toast.
 */
package events.webdigitronix.com.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import events.webdigitronix.com.eventmanagement.preferences.UserDetails;

/**
 * Checks the code sent at registration ("MOBILE" by "VER") against UserDetails.main_otp.
 */
public class OTPVerify extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verify);
        // The intent must carry MOBILE and VER extras; the screen reads them without checking.
        Bundle b = getIntent().getExtras();
        ((TextView) findViewById(R.id.sent_to)).setText("OTP sent to " + b.getString("MOBILE") + " by " + b.getString("VER"));
        final EditText otp = (EditText) findViewById(R.id.otp);
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string match against the static UserDetails.main_otp, with no trimming, so
                // a typed space makes a correct code fail.
                if (otp.getText().toString().equals(UserDetails.main_otp)) {
                    new UserDetails(getApplicationContext()).setActive("1");
                    startActivity(new Intent(OTPVerify.this, MainActivity.class));
                    // Finishing removes this screen, so Back from MainActivity does not come back
                    // here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Valid OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
