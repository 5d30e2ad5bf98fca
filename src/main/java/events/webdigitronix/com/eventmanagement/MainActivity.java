/*
 * Acts as the launcher: lets through only a user whose stored active flag is "1", otherwise sends
 * them to RegisterFirst. For a verified user it sets up a RecyclerView over the shared events
 * list, a spinner that sets EventAdapter's text size, and a menu leading to the profile and upload
 * screens, then fetches the events. getEvents posts task=events through the app's Volley queue,
 * and its response listener parses the reply into EventItem rows and refreshes the adapter.
 */
package events.webdigitronix.com.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import events.webdigitronix.com.eventmanagement.adapters.CustomAdapter;
import events.webdigitronix.com.eventmanagement.adapters.EventAdapter;
import events.webdigitronix.com.eventmanagement.application.AppConfig;
import events.webdigitronix.com.eventmanagement.application.MyApplication;
import events.webdigitronix.com.eventmanagement.data_model.EventItem;
import events.webdigitronix.com.eventmanagement.preferences.UserDetails;
import events.webdigitronix.com.eventmanagement.registers.RegisterFirst;
import events.webdigitronix.com.eventmanagement.utils.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: sends a user who is not verified to registration, otherwise lists the events.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Shared with the adapter by reference: getEvents appends here and then calls
     * notifyDataSetChanged, so the adapter must be built on this same list.
     */
    ArrayList<EventItem> events = new ArrayList<>();
    EventAdapter adapter;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView: an inactive user leaves at once and no views or requests are
        // made; the return keeps the rest of onCreate from running on a finishing activity.
        if (!new UserDetails(getApplicationContext()).getActive().equals("1")) {
            startActivity(new Intent(this, RegisterFirst.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_1);
        setSupportActionBar(toolbar);

        RecyclerView list = (RecyclerView) findViewById(R.id.events);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EventAdapter(this, events);
        list.setAdapter(adapter);

        Spinner sizes = (Spinner) findViewById(R.id.sizes);
        sizes.setAdapter(new CustomAdapter(this, getResources().getStringArray(R.array.text_sizes)));
        sizes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position maps to a text size in steps of two: position 0 gives 14,
                // position 3 gives 20. size is static, so it applies to every EventAdapter, and
                // the notify redraws the rows already shown.
                EventAdapter.size = 14 + 2 * position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are what onOptionsItemSelected branches on.
        menu.add(0, 1, 0, "My Profile");
        menu.add(0, 2, 0, "Upload Events");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 opens MyProfile; any other id opens uploadevents.
        startActivity(new Intent(this, item.getItemId() == 1 ? MyProfile.class : uploadevents.class));
        return true;
    }

    /**
     * Appends to events without clearing it, so each call adds the server's rows again after those
     * already listed.
     */
    public void getEvents() {
        // Stays up until one of the two listeners dismisses it.
        pd = ProgressDialog.show(this, "Please Wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // Status is compared case-insensitively, so "true" and "TRUE" both count as
                    // success.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            // Each element of data becomes one row, its keys passed in the
                            // constructor's order; a missing key throws JSONException, which ends
                            // the loop in the catch below.
                            events.add(new EventItem(o.getString("id"), o.getString("name"), o.getString("type"),
                                    o.getString("stime"), o.getString("etime"), o.getString("venue"), o.getString("icon")));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-true status the server's msg is shown and the list is left as
                        // it was.
                        Toast.makeText(MainActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the dialog is already
                    // dismissed, so the screen stays usable.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Every Volley error, including server error codes, is reported as a connection
                // problem.
                Toast.makeText(MainActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The request body holds only the task name.
                params.put("task", "events");
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq, "events");
    }
}
