/*
 * Tests the event detail screen against replies from the test server set up in ScreenTestBase.
 * They cover the view text and the views counter, hiding rules and entry texts, the map and
 * gallery taps, writing the event and a reminder to the calendar, a calendar that refuses inserts,
 * the permission request flow, and the adapter's one-day events. Calendar writes are checked
 * through the insert statements recorded by the shadow content resolver.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import events.webdigitronix.com.eventmanagement.adapters.EventAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class EventDetailTest extends ScreenTestBase {
    /**
     * The application whose content resolver records calendar inserts and whose permissions each
     * test grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Permission array handed to onRequestPermissionsResult to mimic the system's reply.
     */
    private final String[] calendar = {Manifest.permission.WRITE_CALENDAR};

    /**
     * Launches the screen with the event id in the EVENT extra and waits until its progress dialog
     * closes, so the reply is on screen before any assert.
     */
    private EventDetailActivity open(String id) throws Exception {
        final EventDetailActivity screen = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("EVENT", id)).setup().get();
        await(() -> !screen.pd.isShowing());
        return screen;
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    /**
     * Parses in the default time zone, as the screen's times are expected to be.
     */
    private static long time(String dayAndTime) throws Exception {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(dayAndTime).getTime();
    }

    @Test
    public void everyViewIsFilledFromTheReplyAndVisitsAreCounted() throws Exception {
        EventDetailActivity screen = open("1");
        assertEquals("music night", text(screen, R.id.ev_name));
        assertEquals("Organized by : City Arts Club", text(screen, R.id.ev_nn));
        assertEquals("20 December 2026", text(screen, R.id.date_event));
        assertEquals("6:30 PM to 10:00 PM", text(screen, R.id.time_event));
        assertEquals("City Hall, Lucknow", text(screen, R.id.location_event));
        assertEquals("An evening of live music.", text(screen, R.id.desc));
        assertEquals("Entry by Ticket", text(screen, R.id.entry));
        assertEquals("Tickets at the gate", text(screen, R.id.entry1));
        assertEquals(View.VISIBLE, visibility(screen, R.id.desc_lay));
        assertEquals(View.VISIBLE, visibility(screen, R.id.desc_lay2));
        // Reads the number after the "Views:" prefix; opening the same event again must show it
        // one higher, e.g. "Views:7" then "Views:8".
        int views = Integer.parseInt(text(screen, R.id.views).substring("Views:".length()));
        assertEquals("Views:" + (views + 1), text(open("1"), R.id.views));
    }

    @Test
    public void cardsHideByTheRulesAndAnUnknownEventShowsTheServersMessage() throws Exception {
        // Event 4's reply leaves the description, second card and organizer hidden.
        EventDetailActivity screen = open("4");
        assertEquals(View.GONE, visibility(screen, R.id.desc_lay));
        assertEquals(View.GONE, visibility(screen, R.id.desc_lay2));
        assertEquals(View.GONE, visibility(screen, R.id.ev_nn));
        // entry_det maps "2" and "9" to texts; "10" and any non-numeric code give an empty string.
        assertEquals("Entry by Pass", screen.entry_det("2"));
        assertEquals("Members only", screen.entry_det("9"));
        assertEquals("", screen.entry_det("10"));
        assertEquals("", screen.entry_det("free"));

        // An id the server does not know shows the server's message as a toast.
        open("99");
        assertEquals("No such event", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVenueOpensAMapAndTheImageOpensTheGallery() throws Exception {
        EventDetailActivity screen = open("1");
        screen.findViewById(R.id.location_event).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The venue is percent-encoded into a geo query: a space becomes %20 and a comma %2C.
        assertEquals("geo:0,0?q=City%20Hall%2C%20Lucknow", map.getDataString());

        screen.findViewById(R.id.event_image).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the event's three image URLs in reply order.
        assertEquals(Arrays.asList("https://www.events-api.example/images/1.png", "https://www.events-api.example/images/1b.png",
                "https://www.events-api.example/images/1c.png"), gallery.getStringArrayListExtra("images"));

        // Without the maps app the tap opens nothing, and the screen stays.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, a start with no matching activity fails; the tap must absorb
        // that and leave the screen open.
        screen.findViewById(R.id.location_event).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void addEventWritesTheEventOfThatDayAndAReminder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        open("1").findViewById(R.id.add_event).performClick();
        ContentValues event = inserts().get(0).getContentValues();
        // The first insert is the event itself; the second is its reminder.
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts().get(0).getUri());
        assertEquals("music night", event.getAsString(CalendarContract.Events.TITLE));
        // "6:30 PM" becomes 18:30 and "10:00 PM" becomes 22:00 on the event day.
        assertEquals(time("20-12-2026 18:30"), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(time("20-12-2026 22:00"), (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertEquals(1, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        // The reminder is 2880 minutes, which is 48 hours before the start.
        assertEquals(2880, (int) inserts().get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals("Event Added to Calender", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCalendarThatRefusesTheEventGetsNoReminder() throws Exception {
        // A calendar provider whose insert returns null, i.e. no row created.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        EventDetailActivity screen = open("1");
        screen.findViewById(R.id.add_event).performClick();
        // The adapter's addEvent must also skip its reminder when the event insert returns
        // nothing.
        new EventAdapter(screen, new java.util.ArrayList<>()).addEvent("Book Fair", "23-12-2026", "Books", "10:00:00");
        // Two inserts, one event from each caller, and no reminders; no success toast follows
        // either.
        assertEquals(2, inserts().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedGrantAddsNothingAndAGrantedOneAdds() throws Exception {
        // Event 2 with no calendar permission: the tap asks for it with request code 11 instead of
        // writing.
        EventDetailActivity screen = open("2");
        screen.findViewById(R.id.add_event).performClick();
        assertEquals(11, shadowOf(screen).getLastRequestedPermission().requestCode);
        // A denial shows a toast and writes nothing.
        screen.onRequestPermissionsResult(11, calendar, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Ignored.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, inserts().size());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Once granted, the result handler itself adds the event, here titled "Food Festival".
        screen.onRequestPermissionsResult(11, calendar, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Food Festival", inserts().get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void theAdaptersOneDayEventLastsTwentyFourHours() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // A plain activity is enough as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new EventAdapter(activity, new java.util.ArrayList<>()).addEvent("Book Fair", "23-12-2026", "Books", "10:00:00");
        ContentValues event = inserts().get(0).getContentValues();
        assertEquals(time("23-12-2026 10:00"), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // A one-day event ends 24 hours after its start: 10:00 on the given day to 10:00 the next
        // day.
        assertEquals(time("24-12-2026 10:00"), (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertEquals(2880, (int) inserts().get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
    }
}
