/*
 * Binds EventItem objects to RecyclerView cards and opens EventDetailActivity with the event's id
 * when a card is tapped. arrayList and size are static, so every instance shares one list and one
 * text size, and each bind reads the current values of both. Each row shows the capitalised name,
 * a 12-hour start-end time, the venue and a category icon loaded by Glide. addEvent inserts an
 * event and a reminder into the device calendar, but only when the WRITE_CALENDAR permission is
 * granted.
 */
package events.webdigitronix.com.eventmanagement.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import events.webdigitronix.com.eventmanagement.EventDetailActivity;
import events.webdigitronix.com.eventmanagement.R;
import events.webdigitronix.com.eventmanagement.data_model.EventItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * Static, so constructing another adapter replaces the list that every existing instance reads
     * from.
     */
    public static ArrayList<EventItem> arrayList;
    Activity activity;
    /**
     * Only the values 14, 16, 18, 20, 22 and 24 change the row text; any other value leaves the
     * sizes from the layout.
     */
    public static float size = 14;

    public  EventAdapter(Activity activity, ArrayList<EventItem> arrayList){

        // This writes the shared static field, not a per-instance copy.
        this.arrayList=arrayList;

        this.activity=activity;

    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(activity).inflate(R.layout.event_new_row, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder Vholder, final int position) {
        // set the data in items
        if (arrayList.get(position).getType().equalsIgnoreCase("P")){
            // Only rows of type "P" are highlighted, and only by their position in the list:
            // indexes 0, 1 and 2 each get their own colour, and every later "P" row and every
            // other type gets white.
            if (position==0){
                Vholder.card.setBackgroundColor(Color.parseColor("#bfff00"));
            }
            if (position==1){
                Vholder.card.setBackgroundColor(Color.parseColor("#E65DB9"));
            }
            if (position==2){
                Vholder.card.setBackgroundColor(Color.parseColor("#ffeb6e"));
            }
            if (position>2){
                Vholder.card.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }else {
            Vholder.card.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The first character is upper-cased and the rest kept as is, so "concert" is shown as
        // "Concert".
        Vholder.name.setText(arrayList.get(position).getName().substring(0,1).toUpperCase()+arrayList.get(position).getName().substring(1));
        // Both times go through parseTimeTo12Hour, so "14:05" and "16:30" appear as "2:05 PM-4:30
        // PM".
        Vholder.time.setText(parseTimeTo12Hour(arrayList.get(position).getStartTime())+"-"+parseTimeTo12Hour( arrayList.get(position).getEndTime()));
        Vholder.venue.setText(arrayList.get(position).getVenue());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_calendar);
        requestOptions.error(R.drawable.ic_calendar);
        // The calendar drawable is shown while the icon loads and if loading fails;
        // thumbnail(0.5f) first loads a copy at half the resolution.
        Glide.with(Vholder.cat_icon.getContext()).load(arrayList.get(position).getCategoryIcon()).thumbnail(0.5f).apply(requestOptions).into(Vholder.cat_icon);
        Vholder.lins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EventDetailActivity.class);
                Bundle bundle = new Bundle();
                // position is the index captured at bind time, and the id is passed under the key
                // "EVENT".
                bundle.putString("EVENT", arrayList.get(position).getId());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        // The name and venue use size, while the time is always 2 sp smaller; for example, size 18
        // gives 18, 18 and 16.
        if(size==14){
            Vholder.name.setTextSize(14);
            Vholder.venue.setTextSize(14);
            Vholder.time.setTextSize(12);
        }else if(size==16){
            Vholder.name.setTextSize(16);
            Vholder.venue.setTextSize(16);
            Vholder.time.setTextSize(14);
        }
        else if(size==18){
            Vholder.name.setTextSize(18);
            Vholder.venue.setTextSize(18);
            Vholder.time.setTextSize(16);
        }else if(size==20){
            Vholder.name.setTextSize(20);
            Vholder.venue.setTextSize(20);
            Vholder.time.setTextSize(18);
        }else if(size==22){
            Vholder.name.setTextSize(22);
            Vholder.venue.setTextSize(22);
            Vholder.time.setTextSize(20);
        }else if(size==24){
            Vholder.name.setTextSize(24);
            Vholder.venue.setTextSize(24);
            Vholder.time.setTextSize(22);
        }

    }

    /**
     * Turns a 24-hour "HH:mm" time into 12-hour form, e.g. "14:05" becomes "2:05
     * PM" (AM/PM text follows the default locale). Unparseable input returns null, which the
     * caller shows as "null".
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

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // holds references to the views of each RecyclerView row
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView dates;
        public TextView  time;
        public RelativeLayout relss;
        public TextView venue;
        public ImageView cat_icon;
        public TextView short_desc;
        public TextView name;
        public LinearLayout lins;
        public TextView add_to_calender;
        public ImageView img;
        public CardView card;


        /**
         * Only the six views that onBindViewHolder uses are looked up from the row layout.
         */
        public ViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.event_name);
            card = (CardView) v.findViewById(R.id.card);
            venue=(TextView) v.findViewById(R.id.event_location);
            lins=(LinearLayout) v.findViewById(R.id.lins);
            cat_icon=(ImageView)v.findViewById(R.id.cat_icon);
            time=(TextView)v.findViewById(R.id.time);
        }
    }

    /**
     * The date is expected as "dd-MM-yyyy" and the time as "HH:mm:ss", joined by a space; a start
     * at 18:30:00 gives an end at 18:30:00 on the following day.
     */
    public void addEvent(String Message,String dt_start ,String desc,String tme)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dt_start+" "+tme);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");

        Calendar dt=Calendar.getInstance();

        dt.setTime(date);

        // Calendar.add rolls over month and year boundaries, so the end is always one calendar day
        // after the start.
        dt.add(Calendar.DATE, 1);

        Date endDate=dt.getTime();


        ContentResolver cr = activity.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, date.getTime());
        values.put(CalendarContract.Events.DTEND, endDate.getTime());
        values.put(CalendarContract.Events.TITLE, Message);
        values.put(CalendarContract.Events.DESCRIPTION, desc);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // The event is written to the calendar with id 1, in the device's default time zone, with
        // the alarm flag set.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.HAS_ALARM, 1);// 0 for false, 1 for true

        // Without the permission nothing is inserted and no toast is shown.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            System.out.println("Start Time =="+yyyymmdd.format(date)+" End Date === "+yyyymmdd.format(endDate));
            // The event id is the last path segment of the returned URI; a failed insert returns
            // null, and then no reminder is added.
            if (uri == null) {
                return;
            }
            long eventID = Long.parseLong(uri.getLastPathSegment());

            // Add an alert two days before the event time
            int minutes = 2880;

            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminders.put(CalendarContract.Reminders.METHOD, "1");
            reminders.put(CalendarContract.Reminders.MINUTES, minutes);
            String reminderUriString = "content://com.android.calendar/reminders";
            activity.getApplicationContext().getContentResolver().insert(Uri.parse(reminderUriString), reminders);

            Toast.makeText(activity, "Event Added to Calender", Toast.LENGTH_SHORT).show();
        }
    }
}
