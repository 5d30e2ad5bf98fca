/*
 * Tests the image flow from the gallery to the full-screen pager. A shared helper opens
 * GalleryActivity with three URLs, checks that one view is built per URL, taps the image at a
 * given index and returns the intent that tap started; the tests check that intent's extras and
 * then launch the pager from it.
 */
package events.webdigitronix.com.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GalleryTest extends ScreenTestBase {
    /**
     * Three URLs, so the gallery must build three children and the pager must report three pages.
     */
    private final ArrayList<String> images = new ArrayList<>(Arrays.asList("https://www.events-api.example/images/1.png",
            "https://www.events-api.example/images/1b.png", "https://www.events-api.example/images/1c.png"));

    /**
     * The returned intent is the one the gallery started, so it can be passed straight to the next
     * screen.
     */
    private Intent tapInGallery(int position) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putStringArrayListExtra("images", images))
                .setup().get();
        LinearLayout shown = gallery.findViewById(R.id.gallery);
        assertEquals(3, shown.getChildCount());
        // Children follow list order, so index n taps the n-th URL.
        shown.getChildAt(position).performClick();
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void theGalleryShowsEachImageAndATapOpensItFullScreen() {
        // Tapping index 1 must pass position 1 and the whole list, not just the tapped URL.
        Intent full = tapInGallery(1);
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(images, full.getStringArrayListExtra("imagelist"));
        assertEquals(1, full.getIntExtra("position", -1));
    }

    @Test
    public void theFullScreenPagerHasAPageAnImageAndOpensAtThePosition() {
        // The pager is launched from the intent produced by tapping index 2, so its starting page
        // must be 2 out of 3.
        FullScreenViewActivity pager = Robolectric.buildActivity(FullScreenViewActivity.class, tapInGallery(2)).setup().get();
        ViewPager view = pager.findViewById(R.id.pager);
        assertEquals(3, view.getAdapter().getCount());
        assertEquals(2, view.getCurrentItem());
    }
}
