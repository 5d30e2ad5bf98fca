/*
 * Shows one event's details, fetched by id from a remote API, and lets the user add the event to
 * the device calendar. onCreate binds the views, starts a Volley POST for the id passed in the
 * launching intent, and logs an analytics view. When the response arrives, its handler fills the
 * views and stores the name, date, description and start and end times in fields. The add button
 * hands those fields to addEvent, first asking for calendar write permission when needed;
 * onRequestPermissionsResult then resumes the same call. Image URLs collected from the response
 * feed a gallery screen opened by tapping the main image.
 */
package events.webdigitronix.com.eventmanagement;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;

import events.webdigitronix.com.eventmanagement.application.MyApplication;
import events.webdigitronix.com.eventmanagement.customView.TimeText;
import events.webdigitronix.com.eventmanagement.utils.ProgressDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends AppCompatActivity {
    TextView ev_name, organize,ev_nn, date_event, time_event, location_event, desc,entry1;
    ImageView category_image;
    TextView views;
    /**
     * Created when the request starts and dismissed in the success, failure-status, JSON-error and
     * network-error handlers.
     */
    ProgressDialog pd;
    Button add_event;
    /**
     * Holds the main event image URL first, then any extra image URLs from the response, and is
     * handed to the gallery on tap.
     */
    private ArrayList<String> _imagePaths;
    ImageView event_image;
    /**
     * Name, dd-MM-yyyy date, description and HH:mm:ss start and end times copied from the response
     * for addEvent. They stay null until a successful response arrives.
     */
    String desci,date_start,message,stime,etime;
    CardView desc_lay,desc_lay2;
    TimeText entry;
    /**
     * Created in onCreate and reused by addEvent to log each calendar insert.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detal);
        initializeVars();
        // Requires an "EVENT" string extra in the launching intent. initializeVars must run first,
        // because the response handler writes into the views it binds.
        getEventDetail(getIntent().getExtras().getString("EVENT"));
        // Created after the request is queued, but Volley delivers the response on the main thread
        // only after onCreate returns, so the list exists before the handler adds to it.
        _imagePaths = new ArrayList<>();
        add_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without permission, the request is made with code 11 and the insert is deferred
                // to onRequestPermissionsResult. With permission, addEvent runs now on the fields
                // the response set.
                if (ContextCompat.checkSelfPermission(EventDetailActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(EventDetailActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR}, 11);
                else {
                    addEvent(message,date_start,desci,stime,etime);
                }
            }
        });

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs the opened event's server id as a content selection.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getIntent().getExtras().getString("EVENT"));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "event_detal");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * This function add event to calendar
     */
    public void addEvent(String Message, String dt_start, String desc, String stme, String etme) {
        Date date = null,edate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            // Both ends use the same day: the timing value plus a start time such as "18:30:00"
            // parses to 18:30 of that day in the default time zone, which matches EVENT_TIMEZONE
            // below.
            date = sdf.parse(dt_start + " " + stme);
            edate = sdf.parse(dt_start + " " + etme);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves a date null and nothing is inserted. This includes a tap before
        // the response arrives, when the fields are null and the text to parse is "null null".
        if (date == null || edate == null) {
            return;
        }
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
        Calendar dt = Calendar.getInstance();
        dt.setTime(date);
        // dt1 is the start moved forward one day; it appears only in the log line below, not in
        // the inserted row.
        dt.add(Calendar.DATE, 1);

        Date dt1 = dt.getTime();
        ContentResolver cr = getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, date.getTime());
        values.put(CalendarContract.Events.DTEND, edate.getTime());
        values.put(CalendarContract.Events.TITLE, Message);
        values.put(CalendarContract.Events.DESCRIPTION, desc);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Writes the event into calendar id 1 with its alarm flag set, so the reminder row
        // inserted next can attach to it.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // Permission is checked again because addEvent is public and is also reached from the
        // permission result. Without permission, nothing is written and no message is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            System.out.println("Start Time ==" + yyyymmdd.format(date) + " End Date === " + yyyymmdd.format(dt1));
            // The insert returns a URI whose last segment is the new row id; that id links the
            // reminder below. A calendar that refuses the row returns no URI, and then nothing more
            // is added.
            if (uri == null) {
                return;
            }
            long eventID = Long.parseLong(uri.getLastPathSegment());

            // reminder two days before the event
            int minutes = 2 * 1440;
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminders.put(CalendarContract.Reminders.METHOD, "1");
            reminders.put(CalendarContract.Reminders.MINUTES, minutes);
            String reminderUriString = "content://com.android.calendar/reminders";
            // The reminder row points at the new event through EVENT_ID. The result of this insert
            // is not checked.
            getApplicationContext().getContentResolver().insert(Uri.parse(reminderUriString), reminders);

            Toast.makeText(getApplicationContext(), "Event Added to Calender", Toast.LENGTH_SHORT).show();

            Bundle bundle = new Bundle();
            // Logs the new calendar row id, not the server's event id.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventID+"");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Added_to_calen");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Binds every view field from the event_detal layout. It must run after setContentView and
     * before any response is handled.
     */
    public void initializeVars() {
        ev_name = (TextView) findViewById(R.id.ev_name);
        organize = (TextView) findViewById(R.id.organize);
        ev_nn = (TextView) findViewById(R.id.ev_nn);
        date_event = (TextView) findViewById(R.id.date_event);
        time_event = (TextView) findViewById(R.id.time_event);
        location_event = (TextView) findViewById(R.id.location_event);
        desc = (TextView) findViewById(R.id.desc);
        event_image = (ImageView) findViewById(R.id.event_image);
        add_event = (Button) findViewById(R.id.add_event);
        category_image = (ImageView) findViewById(R.id.category_icon);
        views = (TextView) findViewById(R.id.views);
        desc_lay = (CardView) findViewById(R.id.desc_lay);
        desc_lay2 = (CardView) findViewById(R.id.desc_lay2);
        entry1 = (TextView) findViewById(R.id.entry1);
        entry = (TimeText) findViewById(R.id.entry);
    }

    /**
     * Handles the result of the calendar permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of request code 11, the code used by the add button, is
        // examined. On grant, the same insert the button would have done runs.
        if (requestCode == 11 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_CALENDAR)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addEvent(message,date_start,desci,stime,etime);
            } else
                Toast.makeText(getApplicationContext(), "Permission Ignored.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a numeric entry-type code to its label; for example, "3" gives "Entry by Ticket". Codes
     * outside 1 to 9 return the empty string. Non-numeric or null text also returns the empty
     * string, because parseInt's NumberFormatException is caught and ignored.
     */
    public String entry_det(String type){
        String Type = "";
        try {
            int id=Integer.parseInt(type);

            if (id==1)
                Type="Entry Free";
            else if (id==2)
                Type="Entry by Pass";
            else if (id==3)
                Type="Entry by Ticket";
            else if (id==4)
                Type="Invite Only";
            else if (id==5)
                Type="Entry by Prior Notice";
            else if (id==6)
                Type="Not to Decided";
            else if (id==7)
                Type="Entry free but prior registration compulsory";
            else if (id==8)
                Type="Information not available";
            else if (id==9)
                Type="Members only";

        }
        catch (Exception e)
        {

        }


        return Type;

    }

    /**
     * Posts the form fields task=event_detail and eventid. It expects JSON with a status flag, a
     * data array whose first object describes the event, and an images array of objects that each
     * carry an img URL.
     */
    public void getEventDetail(final String event_id) {

        // Volley tag under which the request is queued in the app-wide queue.
        String tag_string_req = "sign_in";
        pd = ProgressDialog.show(EventDetailActivity.this, "Please Wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://www.events-api.example/api/indexv9.cshtml", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Log.d("response",response);
                    // status is compared as text ignoring case, so "true" or "TRUE" both count.
                    // Any other value shows the server's msg instead.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        pd.dismiss();
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Only the first element of data is read. An empty array makes
                        // getJSONObject throw, and the catch below ends the handler.
                        for (int i = 0; i < 1; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // org.json returns a JSON null as the text "null", so that value or an
                            // empty string hides the entry card.
                            if (jsonObject.getString("entrytype").equalsIgnoreCase("null")){
                                desc_lay2.setVisibility(View.GONE);
                            }else if (jsonObject.getString("entrytype").equalsIgnoreCase("")){
                                desc_lay2.setVisibility(View.GONE);
                            }else {
                                desc_lay2.setVisibility(View.VISIBLE);
                                entry.setText(entry_det(jsonObject.getString("entrytype")));

                                if (jsonObject.getString("entrydesc")==null){
                                    entry1.setVisibility(View.GONE);
                                }else {
                                    entry1.setVisibility(View.VISIBLE);
                                    entry1.setText(jsonObject.getString("entrydesc"));
                                }

                            }


                           // Names longer than 35 characters shrink to text size 15. Apart from
                           // that, both branches set the name and organizer line the same way.
                           if (jsonObject.getString("name").length()>35){
                               ev_name.setText(jsonObject.getString("name"));

                               if (jsonObject.getString("organizer")==null)
                               {
                                   ev_nn.setVisibility(View.GONE);
                               }

                               if (jsonObject.getString("organizer")!=null)
                               {
                                   // Organizer text shorter than 2 characters, such as an empty
                                   // value or one letter, hides the organizer line. The label text
                                   // is still set on it.
                                   if (jsonObject.getString("organizer").length()<2)
                                   {
                                       ev_nn.setVisibility(View.GONE);
                                   }
                               }
                               ev_nn.setText("Organized by : "+jsonObject.getString("organizer"));
                               ev_name.setTextSize(15);
                           }else {

                               ev_name.setText(jsonObject.getString("name"));
                               if (jsonObject.getString("organizer")==null){
                                   ev_nn.setVisibility(View.GONE);
                               }

                               if (jsonObject.getString("organizer")!=null)
                               {
                                   if (jsonObject.getString("organizer").length()<2)
                                   {
                                       ev_nn.setVisibility(View.GONE);
                                   }
                               }
                               ev_nn.setText("Organized by : "+jsonObject.getString("organizer"));
                           }


                            views.setText("Views:"+jsonObject.getString("count"));

                            location_event.setText(jsonObject.getString("venue"));

                            // Copied to a final local so the click listener can build the map
                            // query from it.
                            final String Address=jsonObject.getString("venue");
                            location_event.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // geo:0,0 with a q parameter asks a maps app to search for the
                                    // encoded venue text rather than a coordinate.
                                    String uri = "geo:0,0?q=" +Uri.encode(Address);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                    // Pinned to the Google Maps package; if that package is absent
                                    // the ActivityNotFoundException is caught and no map opens.
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    try {
                                        startActivity(mapIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            if (jsonObject.getString("description")==null)
                            {
                                desc_lay.setVisibility(View.GONE);
                            }

                            if (jsonObject.getString("description")!=null)
                            {
                                // Descriptions shorter than 3 characters, such as "NA", hide the
                                // description card, though the text is still set.
                                if (jsonObject.getString("description").length()<3)
                                {
                                    desc_lay.setVisibility(View.GONE);
                                }
                            }
                            desc.setText(jsonObject.getString("description"));

                            // These options set the eventss drawable as placeholder and error
                            // image. They are applied only to the category icon below, not to the
                            // event image.
                            RequestOptions requestOptions1 = new RequestOptions();
                            requestOptions1.placeholder(R.drawable.eventss);
                            requestOptions1.error(R.drawable.eventss);

                            // The spinner over the event image is hidden on both load failure and
                            // success. Returning false lets Glide continue its own handling, such
                            // as setting the drawable or error image.
                            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);

                            // The main image is added first, so the gallery lists it before the
                            // extra images appended after this loop.
                            _imagePaths.add(jsonObject.getString("img"));
                            Glide.with(event_image)
                                    .load(jsonObject.getString("img"))
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(event_image);

                            event_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(EventDetailActivity.this, GalleryActivity.class);
                                    // The list is read at tap time, so it also holds the images
                                    // appended after this listener was set.
                                    i.putStringArrayListExtra("images", _imagePaths);
                                    startActivity(i);
                                }
                            });
                            Glide.with(category_image)
                                    .load(jsonObject.getString("icon"))
                                    .apply(requestOptions1)
                                    .into(category_image);
                            desci = jsonObject.getString("description") ;
                            date_start = jsonObject.getString("timing");
                            message = jsonObject.getString("name");
                            // The ":00" suffix supplies the seconds that addEvent's pattern
                            // requires; for example, "18:30" becomes "18:30:00".
                            stime = jsonObject.getString("stime") + ":00";
                            etime = jsonObject.getString("etime") + ":00";
                            // parseTimeTo12Hour reads only the leading HH:mm, so "18:30:00" shows
                            // as 6:30 PM in an English locale.
                            time_event.setText(parseTimeTo12Hour(stime)+" to " +parseTimeTo12Hour(etime));
                            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                // The dd-MM-yyyy timing is shown again with the full month name.
                                // An unparsable value leaves the date view unchanged.
                                Date date = formatter.parse(jsonObject.getString("timing"));
                                DateFormat formatter1 = new SimpleDateFormat("dd MMMM yyyy");
                                date_event.setText(formatter1.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        // Each object in images adds its img URL after the main image. A missing
                        // images key throws into the catch below, after the views are already
                        // filled.
                        JSONArray jsonImages = object.getJSONArray("images");
                        for (int i = 0; i < jsonImages.length(); i++) {
                            JSONObject jsonObject = jsonImages.getJSONObject(i);
                            _imagePaths.add(jsonObject.getString("img"));
                        }

                    } else {
                        pd.dismiss();
                        Toast.makeText(EventDetailActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout, after the retry below, ends here with a
                // connectivity message.
                pd.dismiss();
                Toast.makeText(EventDetailActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                System.out.println("Errrrrr"+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("task", "event_detail");
                params.put("eventid", event_id);
                return params;
            }
        };

        // Waits 120000 ms, two minutes, per attempt and allows one retry.
        RetryPolicy policy = new DefaultRetryPolicy(2 * 60 * 1000, 1, 1f);
        strReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Converts a 24-hour time to 12-hour text; for example, "09:05" becomes "9:05 AM". Parsing
     * reads only the leading HH:mm and ignores trailing seconds. On failure the method returns
     * null.
     */
    public String parseTimeTo12Hour(String time) {
        String inputPattern = "HH:mm";
        String outputPattern = "h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
