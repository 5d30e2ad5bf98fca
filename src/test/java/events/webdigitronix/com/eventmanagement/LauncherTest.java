/*
 * Robolectric tests of the launcher, MainActivity, run against the backend that ScreenTestBase
 * starts. A user with no active flag is sent on to RegisterFirst. A user whose flag is "1" gets
 * the event list: eventList waits for the rows and lays them out so that row can fetch bound view
 * holders. The tests check the row texts, the card colours, the navigation and the text-size
 * spinner.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import events.webdigitronix.com.eventmanagement.adapters.EventAdapter;
import events.webdigitronix.com.eventmanagement.preferences.UserDetails;
import events.webdigitronix.com.eventmanagement.registers.RegisterFirst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends ScreenTestBase {

    @Test
    public void freshUserIsSentToRegistration() {
        // setup() runs create, start and resume, so the redirect has already been started when the
        // next intent is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterFirst.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private MainActivity eventList() throws Exception {
        // The flag must be stored before the activity is built, because the redirect decision is
        // made during setup.
        new UserDetails(RuntimeEnvironment.getApplication()).setActive("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.events);
        // Events arrive from the backend after setup returns, so await idles the main looper until
        // the adapter holds the four rows the test expects.
        await(() -> list.getAdapter().getItemCount() == 4);
        // RecyclerView binds view holders only during layout; without this,
        // findViewHolderForAdapterPosition gives null.
        layOut(main.getWindow().getDecorView());
        return main;
    }

    private static EventAdapter.ViewHolder row(MainActivity main, int position) {
        return (EventAdapter.ViewHolder) ((RecyclerView) main.findViewById(R.id.events)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void activeUserSeesTheBackendsEventsAndATapOrTheMenuOpensMore() throws Exception {
        MainActivity main = eventList();
        EventAdapter.ViewHolder first = row(main, 0);
        assertEquals("Music night", first.name.getText().toString());
        assertEquals("6:30 PM-10:00 PM", first.time.getText().toString());
        assertEquals("City Hall, Lucknow", first.venue.getText().toString());
        // These are the expected backgrounds for positions 0 to 3. The cast below needs each card
        // background to be a ColorDrawable.
        int[] colours = {Color.parseColor("#bfff00"), Color.parseColor("#E65DB9"), Color.parseColor("#ffeb6e"), Color.WHITE};
        for (int i = 0; i < 4; i++) {
            assertEquals(colours[i], ((ColorDrawable) row(main, i).card.getBackground()).getColor());
        }

        row(main, 1).lins.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("EVENT"));
        // clickMenuItem takes a menu item id, so the items that open these two screens must carry
        // the ids 1 and 2.
        shadowOf(main).clickMenuItem(1);
        assertEquals(MyProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(2);
        assertEquals(uploadevents.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenTextSizeRedrawsTheRows() throws Exception {
        MainActivity main = eventList();
        Spinner sizes = main.findViewById(R.id.sizes);
        // getTextSize reports pixels, so sp values are scaled: at a scaledDensity of 1.5, 20sp is
        // 30 pixels.
        float sp = main.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * sp, ((TextView) sizes.getAdapter().getView(3, null, sizes)).getTextSize(), 0.01);

        sizes.setSelection(2);
        layOut(main.getWindow().getDecorView());
        // The chosen size is kept in the static EventAdapter.size. The layout above lets the
        // spinner deliver its selection, and await waits until that size has been applied.
        await(() -> EventAdapter.size == 18);
        // A second layout rebinds the visible rows at the new size.
        layOut(main.getWindow().getDecorView());
        assertEquals(18 * sp, row(main, 0).name.getTextSize(), 0.01);
        assertEquals(18 * sp, row(main, 0).venue.getTextSize(), 0.01);
        // The time text is drawn 2sp smaller than the name and venue, so 18 gives 16.
        assertEquals(16 * sp, row(main, 0).time.getTextSize(), 0.01);
    }
}
