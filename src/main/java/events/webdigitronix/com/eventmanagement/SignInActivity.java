/*
 * Signs a user in: the button passes the typed mobile and password to signIn, which posts
 * task=login through the app's Volley queue. On a true status the first user record in the reply
 * is written field by field into UserDetails and the user is marked active, then MainActivity
 * opens and this screen finishes. A false status shows the server's message; a network error shows
 * a connection toast.
 */
package events.webdigitronix.com.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import events.webdigitronix.com.eventmanagement.application.AppConfig;
import events.webdigitronix.com.eventmanagement.application.MyApplication;
import events.webdigitronix.com.eventmanagement.preferences.UserDetails;
import events.webdigitronix.com.eventmanagement.utils.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a registered user in with mobile and password.
 */
public class SignInActivity extends AppCompatActivity {
    /**
     * The method parameters in signIn shadow these fields, so the request uses the values passed
     * in, not what the fields hold later.
     */
    EditText mobile, password;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at tap time, so the latest input is sent.
                signIn(mobile.getText().toString(), password.getText().toString());
            }
        });
    }

    /**
     * Parameters are final so the anonymous request below can read them in getParams.
     */
    public void signIn(final String mobile, final String password) {
        pd = ProgressDialog.show(this, "Please Wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject responses = new JSONObject(response);
                    // Status is compared case-insensitively.
                    if (responses.getString("status").equalsIgnoreCase("true")) {
                        // Only the first element of data is used; any further records are ignored.
                        JSONObject jsonObject = responses.getJSONArray("data").getJSONObject(0);
                        UserDetails userinfo = new UserDetails(getApplicationContext());
                        userinfo.setId(jsonObject.getString("id"));
                        userinfo.setAge(jsonObject.getString("age"));
                        userinfo.setEmail(jsonObject.getString("email"));
                        userinfo.setName(jsonObject.getString("name"));
                        userinfo.setMobile(jsonObject.getString("mobile"));
                        userinfo.setOccupation(jsonObject.getString("occupation"));
                        userinfo.setGender(jsonObject.getString("gender"));
                        // Each key is read with getString, which throws JSONException if missing;
                        // fields set before that point stay stored while the rest keep their old
                        // values.
                        userinfo.setPassword(jsonObject.getString("password"));
                        userinfo.setAlternateMobile(jsonObject.getString("alernate"));
                        userinfo.setHowHear(jsonObject.getString("hear"));
                        userinfo.setRegDate(jsonObject.getString("reg_date"));
                        // Marking active is what lets MainActivity's check pass instead of sending
                        // the user to registration.
                        userinfo.setActive("1");
                        startActivity(new Intent(SignInActivity.this, MainActivity.class));
                        // Finished so Back does not return to the sign-in form.
                        finish();
                    } else {
                        // A non-true status leaves stored details untouched and shows the server's
                        // msg.
                        Toast.makeText(getApplicationContext(), responses.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; nothing is stored and no screen changes.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form body: task=login plus the mobile and password passed to signIn.
                params.put("task", "login");
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        // The tag lets queued login requests be cancelled together by tag.
        MyApplication.getInstance().addToRequestQueue(strReq, "Req_Login");
    }
}
