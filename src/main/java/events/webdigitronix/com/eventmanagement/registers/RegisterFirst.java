/*
 * Runs the sign-up screen: it collects profile fields, a gender picked from three rows that act
 * like radio buttons, and the device id, then posts them to AppConfig.URL as a "registration"
 * task. Both send buttons first need READ_PHONE_STATE; when it is missing, the request code (11
 * for SMS, 13 for call) carries the choice into onRequestPermissionsResult, which resumes the same
 * path. validateData checks fields in a fixed order and calls SignUp only when all pass. A
 * successful response is copied into UserDetails and the static UserDetails.main_otp before
 * OTPVerify is started with the mobile number and the chosen channel.
 */
package events.webdigitronix.com.eventmanagement.registers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import events.webdigitronix.com.eventmanagement.OTPVerify;
import events.webdigitronix.com.eventmanagement.R;
import events.webdigitronix.com.eventmanagement.SignInActivity;
import events.webdigitronix.com.eventmanagement.application.AppConfig;
import events.webdigitronix.com.eventmanagement.application.MyApplication;
import events.webdigitronix.com.eventmanagement.preferences.UserDetails;
import events.webdigitronix.com.eventmanagement.utils.ProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirst extends AppCompatActivity {

    EditText name, age, mobile, occupation, finds, email, password, alternate;
    AppCompatCheckBox male, female, others;
    TextView sign_in;
    Button sign_up, otp_via_call;
    UserDetails userinfo;
    /**
     * Empty means no gender row has been tapped; validateData refuses to continue while it stays
     * empty.
     */
    String gender = "";
    ProgressDialog pd;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout males, females, otherss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_1);
        setSupportActionBar(toolbar);
        gender = "";
        userinfo = new UserDetails(this.getApplicationContext());
        // Must run before any listener is attached below, since every view field is null until it
        // does.
        initializeVars();

        // Tapping a row checks its box and clears the other two; tapping the row already chosen
        // keeps it checked, so the gender can be changed but never cleared.
        otherss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!others.isChecked()) {
                    gender = "Others";
                    others.setChecked(true);
                    male.setChecked(false);
                    female.setChecked(false);
                } else {
                    others.setChecked(true);
                    gender = "Others";
                }
            }
        });

        // Same rule as the Others row, with gender set to "Female".
        females.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!female.isChecked()) {
                    gender = "Female";
                    others.setChecked(false);
                    male.setChecked(false);
                    female.setChecked(true);
                } else {
                    female.setChecked(true);
                    gender = "Female";
                }
            }
        });

        // Same rule again, with gender set to "Male".
        males.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!male.isChecked()) {
                    gender = "Male";
                    others.setChecked(false);
                    male.setChecked(true);
                    female.setChecked(false);
                } else {
                    male.setChecked(true);
                    gender = "Male";
                }
            }
        });

        // Opens the sign-in screen and finishes this one, so back does not return here.
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RegisterFirst.this, SignInActivity.class);
                startActivity(i);
                finish();
            }
        });


        // Fetched once and captured by both send listeners below.
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the id cannot be read, so the send waits; code 11 tells
                // onRequestPermissionsResult to continue with SMS.
                if (ContextCompat.checkSelfPermission(RegisterFirst.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RegisterFirst.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 11);
                } else {
                    // The id may be null; SignUp then sends an empty dvid.
                    String DVID = telephonyManager.getDeviceId();
                    validateData(DVID, "S");
                }
            }
        });

        otp_via_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 13 pairs with "P", which validateData turns into the CALL channel.
                if (ContextCompat.checkSelfPermission(RegisterFirst.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RegisterFirst.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 13);
                } else {
                    String DVID = telephonyManager.getDeviceId();
                    validateData(DVID, "P");
                }
            }
        });

        // The token is fetched only while getRegId() still returns the "0" default, so it is
        // stored once and then kept. Any exception is swallowed so the screen still opens; the
        // entry then stays "0", the fetch is tried again on the next onCreate and SignUp sends "0"
        // as gcmid.
        try {
            if (userinfo.getRegId().equalsIgnoreCase("0")) {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                Log.d("TOKEN", refreshedToken);
                userinfo.setRegId(refreshedToken);
                Log.d("TOKEN2", userinfo.getRegId());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Second press within the window, so normal back handling closes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later press starts the cycle again with the
            // toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Resumes the send that was waiting on the permission: code 11 continues with "S", code 13
     * with "P", and the device id is read here once access is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // Empty arrays, as when the request is interrupted, fall through with no message and
            // nothing is sent.
            if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(android.Manifest.permission.READ_PHONE_STATE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String DVID = telephonyManager.getDeviceId();
                    validateData(DVID, "S");
                } else {
                    // A denial only shows a toast; the user has to press a send button again to
                    // retry.
                    Toast.makeText(getApplicationContext(), "Permission Ignored1.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 13) {
            if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(android.Manifest.permission.READ_PHONE_STATE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String DVID = telephonyManager.getDeviceId();
                    validateData(DVID, "P");
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Ignored2.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Binds every view field from the sign_up layout set in onCreate, so it must run after
     * setContentView.
     */
    public void initializeVars() {
        name = (EditText) findViewById(R.id.name);
        age = (EditText) findViewById(R.id.age);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        email = (EditText) findViewById(R.id.email);
        sign_in = (TextView) findViewById(R.id.sign_in);
        occupation = (EditText) findViewById(R.id.occupation);
        finds = (EditText) findViewById(R.id.finds);
        sign_up = (Button) findViewById(R.id.sign_up_button);
        otp_via_call = (Button) findViewById(R.id.otp_via_call);
        male = (AppCompatCheckBox) findViewById(R.id.male);
        female = (AppCompatCheckBox) findViewById(R.id.female);
        others = (AppCompatCheckBox) findViewById(R.id.others);
        males = (LinearLayout) findViewById(R.id.males);
        females = (LinearLayout) findViewById(R.id.females);
        otherss = (LinearLayout) findViewById(R.id.otherss);
        alternate = (EditText) findViewById(R.id.alternate);
    }

    /**
     * Checks run in this order and only the first failure is shown, e.g. a 2-character name with a
     * 9-digit mobile reports only the name. Age and the alternate number are not checked and may
     * be empty. The mobile must be exactly 10 characters, whatever they are.
     */
    public void validateData(String DVID, String type) {
        if (name.getText().toString().length() < 3) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Name", Toast.LENGTH_SHORT).show();
        } else if (mobile.getText().toString().length() != 10) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Mobile", Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().length() < 4) {
            Toast.makeText(getApplicationContext(), "Minimum Password of 4 digits", Toast.LENGTH_SHORT).show();
        } else if (!emailValidator(email.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Email", Toast.LENGTH_SHORT).show();
        } else if (occupation.getText().toString().length() < 3) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Occupation", Toast.LENGTH_SHORT).show();
        } else if (finds.getText().toString().length() < 2) {
            Toast.makeText(getApplicationContext(), "Please Let Us Know, How did you know about us?", Toast.LENGTH_SHORT).show();
        } else if (gender.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please Select Gender", Toast.LENGTH_SHORT).show();
        } else if (type.equalsIgnoreCase("S")) {
            SignUp("SMS", name.getText().toString(), age.getText().toString(), mobile.getText().toString(), occupation.getText().toString(), finds.getText().toString(), email.getText().toString(), gender, password.getText().toString(), alternate.getText().toString(), DVID);
        } else {
            SignUp("CALL", name.getText().toString(), age.getText().toString(), mobile.getText().toString(), occupation.getText().toString(), finds.getText().toString(), email.getText().toString(), gender, password.getText().toString(), alternate.getText().toString(), DVID);
        }
    }

    public boolean emailValidator(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Shows a progress dialog and queues a form POST; success, a server refusal, bad JSON and a
     * network error each dismiss the dialog. The parameters are built later by getParams from
     * these final arguments.
     */
    public void SignUp(final String verify_by, final String name, final String age, final String mobile, final String occupation, final String finds, final String email, final String gender, final String password, final String alternate, final String DVID) {

        String tag_string_req = "Req_Login";
        pd = ProgressDialog.show(RegisterFirst.this, "Please Wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responses = new JSONObject(response);
                            // The status is compared as a string, so a JSON boolean true and the
                            // text "True" both pass, since getString converts true to "true".
                            if (responses.getString("status").equalsIgnoreCase("true")) {
                                pd.dismiss();
                                JSONArray jsonArray = responses.getJSONArray("data");
                                // Runs exactly once, so only the first element of data is stored;
                                // an empty array throws JSONException, which the catch below
                                // handles by dismissing the dialog with no message.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    userinfo.setId(jsonObject.getString("id"));
                                    userinfo.setAge(jsonObject.getString("age"));
                                    userinfo.setEmail(jsonObject.getString("email"));
                                    userinfo.setName(jsonObject.getString("name"));
                                    userinfo.setMobile(jsonObject.getString("mobile"));
                                    userinfo.setOccupation(jsonObject.getString("occupation"));
                                    userinfo.setGender(jsonObject.getString("gender"));
                                    // The password value is passed on, but UserDetails drops it
                                    // and clears the key.
                                    userinfo.setPassword(jsonObject.getString("password"));
                                    userinfo.setAlternateMobile(jsonObject.getString("alernate"));
                                    userinfo.setHowHear(jsonObject.getString("hear"));
                                    userinfo.setRegDate(jsonObject.getString("reg_date"));
                                    // Active is set to the fixed value "2" rather than taken from
                                    // the response.
                                    userinfo.setActive("2");
                                    // Held only in memory in the static field, not in the
                                    // preferences file.
                                    UserDetails.main_otp = jsonObject.getString("otp");
                                }
                                Toast.makeText(getApplicationContext(), "Otp Sent to you Mobile", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(RegisterFirst.this, OTPVerify.class);
                                Bundle b = new Bundle();
                                // Reads the number back from preferences; apply() has already
                                // updated the in-memory copy, so this is the value just stored.
                                b.putString("MOBILE", userinfo.getMobile());
                                // VER carries "SMS" or "CALL" as chosen in validateData.
                                b.putString("VER", verify_by);
                                i.putExtras(b);
                                startActivity(i);
                                finish();
                            } else {
                                pd.dismiss();
                                // A missing msg field throws JSONException here, which ends in the
                                // same silent catch.
                                Toast.makeText(getApplicationContext(), responses.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            pd.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retries run out, gets the same
                // connection message.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                System.out.println("Errrrrr" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "registration");
                params.put("name", name);
                params.put("age", age);
                params.put("mobile", mobile);
                params.put("mobile2", alternate);
                params.put("occupation", occupation);
                params.put("hear_about_us", finds);
                params.put("email", email);
                params.put("verify_by", verify_by);
                params.put("gender", gender);
                params.put("password", password);
                params.put("gcmid", userinfo.getRegId());
                // A null device id becomes an empty string so no null value goes into the form.
                params.put("dvid", DVID == null ? "" : DVID);
                // The password is kept out of the logged copy
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("password");
                // Turns the map's toString into a query-string shape: {mobile=9876543210,
                // task=registration} becomes mobile=9876543210&task=registration. Spaces inside
                // values are stripped too, so an occupation of "civil engineer" logs as
                // "civilengineer"; the request itself is unchanged.
                Log.d("payurl", AppConfig.URL + "?" + logParams.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                Log.d("UPX", AppConfig.URL + "?" + logParams.toString());
                return params;
            }
        };
        // 120000 ms gives each attempt two minutes; the retry count and backoff stay at Volley's
        // defaults.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Sent through the application-wide queue under the tag "Req_Login".
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
