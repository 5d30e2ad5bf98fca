/*
 * Lets the user edit their stored profile and send the changes to the server. onCreate fills the
 * form from UserDetails and wires the three gender boxes so that checking one clears the other two
 * and records the choice in gender. The button runs validateData, which stops at the first bad
 * field with a toast, or else calls UpdateProfile. UpdateProfile posts the values with Volley and
 * writes them back into UserDetails only when the server gives its success reply. pd is shown
 * before the request and dismissed in every callback path.
 */
package events.webdigitronix.com.eventmanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import events.webdigitronix.com.eventmanagement.application.MyApplication;
import events.webdigitronix.com.eventmanagement.preferences.UserDetails;
import events.webdigitronix.com.eventmanagement.utils.ProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateProfile extends AppCompatActivity {


    EditText name,age,occupation,email,alternate_mobile,how_did;

    AppCompatCheckBox male,female,others;

    Button update_profile;

    /**
     * "0" means no gender has been chosen, and validateData refuses to submit while it holds that
     * value; otherwise it holds "Male", "Female" or "Others".
     */
    String gender="0";
    ProgressDialog pd;


    UserDetails userDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        userDetails=new UserDetails(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_1);
        setSupportActionBar(toolbar);

        initializeVars();
        // setData runs before the checkbox listeners are attached, so its setChecked calls fire no
        // listener, which is why setData assigns gender itself.
        setData();

        update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateData();
            }
        });

        // Clearing the other two boxes calls their listeners with isChecked false, and those do
        // nothing, so the calls do not loop back; only a check, not an uncheck, changes gender.
        male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked){
                    female.setChecked(false);
                    others.setChecked(false);
                    gender="Male";

                }
            }
        });

        female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked){
                    male.setChecked(false);
                    others.setChecked(false);
                    gender="Female";

                }
            }
        });

        others.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked){
                    female.setChecked(false);
                    male.setChecked(false);
                    gender="Others";

                }
            }
        });




    }

    public void initializeVars(){

        name=(EditText)findViewById(R.id.name_edit);
        age=(EditText)findViewById(R.id.age);
        occupation=(EditText)findViewById(R.id.occupation);
        email=(EditText)findViewById(R.id.email);
        alternate_mobile=(EditText)findViewById(R.id.alternate);
        how_did=(EditText)findViewById(R.id.how_did);



        male=(AppCompatCheckBox)findViewById(R.id.male);
        female=(AppCompatCheckBox)findViewById(R.id.female);
        others=(AppCompatCheckBox)findViewById(R.id.others);



        update_profile=(Button)findViewById(R.id.update);


    }


    /**
     * Each stored gender string is compared without regard to case, and at most one of the four
     * branches matches; any other value leaves every box unchecked and gender at its current
     * value.
     */
    public void setData(){

        name.setText(userDetails.getName());
        age.setText(userDetails.getAge());
        occupation.setText(userDetails.getOccupation());
        email.setText(userDetails.getEmail());
        alternate_mobile.setText(userDetails.getAlternateMobile());
        how_did.setText(userDetails.getHowHear());
        if (userDetails.getGender().equalsIgnoreCase("Male")){

            male.setChecked(true);
            female.setChecked(false);
            others.setChecked(false);

            gender="Male";

        }
        if (userDetails.getGender().equalsIgnoreCase("Female")){

            male.setChecked(false);
            female.setChecked(true);
            others.setChecked(false);

            gender="Female";

        }
        if (userDetails.getGender().equalsIgnoreCase("Others")){

            male.setChecked(false);
            female.setChecked(false);
            others.setChecked(true);

            gender="Others";

        }
        if (userDetails.getGender().equalsIgnoreCase("0")){

            male.setChecked(false);
            female.setChecked(false);
            others.setChecked(false);

            gender="0";

        }


    }





    public boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * Checks run in a fixed order and only the first failure is reported, so "Al" as a name shows
     * the name toast even if the email is also bad; age and the alternate mobile number are sent
     * without any check.
     */
    public void validateData(){


        if(name.getText().toString().length()<3){

            Toast.makeText(getApplicationContext(),"Please Enter Valid Name",Toast.LENGTH_SHORT).show();


        }

        else if(!emailValidator(email.getText().toString())){

            Toast.makeText(getApplicationContext(),"Please Enter Valid Email",Toast.LENGTH_SHORT).show();

        }



        else if(occupation.getText().toString().length()<3){

            Toast.makeText(getApplicationContext(),"Please Enter Valid Occupation",Toast.LENGTH_SHORT).show();

        }

        else if(how_did.getText().toString().length()<2){

            Toast.makeText(getApplicationContext(),"Please Let Us Know, How did you know about us?",Toast.LENGTH_SHORT).show();

        }

        else if(gender.equalsIgnoreCase("0")){

            Toast.makeText(getApplicationContext(),"Please Select Gender",Toast.LENGTH_SHORT).show();
        }

        else {

            UpdateProfile(name.getText().toString(), age.getText().toString(),occupation.getText().toString(),how_did.getText().toString(),email.getText().toString(),
                    gender,alternate_mobile.getText().toString());

        }

    }

    /**
     * The parameters are final so that the anonymous listener and getParams can read them after
     * this method returns, because the request runs later on Volley's queue.
     */
    public void UpdateProfile(final String name,final String age,final String occupation,
                              final String finds,final String email,final String gender,final String alternate){

        String tag_string_req = "Req_Login";
        // pd is assigned a new dialog on every call and dismissed in each of the three outcomes
        // below, so it stays up until the server answers or the request fails.
        pd = ProgressDialog.show(this, "Please Wait...");

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.events-portal.example/api/indexv9.cshtml",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        // Only this exact reply, after trimming and ignoring case, counts as
                        // success; any other body, including an empty one, takes the else branch
                        // and leaves UserDetails unchanged.
                        if (response.trim().equalsIgnoreCase("Sucessfully Executed")){
                            userDetails.setName(name);
                            userDetails.setAge(age);
                            userDetails.setAlternateMobile(alternate);
                            userDetails.setHowHear(finds);
                            userDetails.setOccupation(occupation);
                            userDetails.setEmail(email);
                            userDetails.setGender(gender);

                            // recreate() is called on MyProfile.myProfile before this screen
                            // finishes.
                            MyProfile.myProfile.recreate();
                            Toast.makeText(getApplicationContext(),"Your Profile Updated Successfully",Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            finish();
                        }

                        else {
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(),"Something Wrong!",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs after Volley has used up its attempts or gets an error status, so the
                // dialog is closed here as well as on a normal reply.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

                System.out.println("Errrrrr"+error);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters for the profile update
                Map<String, String> params = new HashMap<String, String>();
                // The "id" value comes from UserDetails rather than the form, so the update
                // targets the stored user.
                params.put("task", "update");
                params.put("id",userDetails.getId());
                params.put("name", name);
                params.put("age", age);
                params.put("mobile2",alternate);
                params.put("occupation",occupation);
                params.put("hear",finds);
                params.put("email",email);
                params.put("gender",gender);


                // This only logs a query-style string: HashMap.toString gives "{name=Al, age=30}",
                // which becomes "name=Al&age=30" once braces are dropped, commas become '&' and
                // spaces are removed, including any spaces inside values.
                Log.d("payurl","https://www.events-portal.example/api/indexv9.cshtml?"+params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim());


                Log.d("UPX", "https://www.events-portal.example/api/indexv9.cshtml?"+params.toString());
                return params;
            }

        };
        // 2 × 60 × 1000 = 120000 ms for the first attempt, with one retry allowed; Volley adds
        // timeout × multiplier after a timeout, so with 1F the retry waits 240000 ms.
        int socketTimeout = 2 * 60 * 1000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1F);
        strReq.setRetryPolicy(policy);

        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


}
