/*
 * Follows the chain of screens the app opens at launch. Each started activity is built and given
 * two seconds of main-looper time, so that backend replies can arrive and start the next screen.
 * The next intent is then read from the application's shadow. The loop ends when nothing more was
 * started. The last screen is laid out at 480 x 800, its visible texts are printed, and it is
 * drawn to a PNG.
 */
package events.webdigitronix.com.eventmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (run by name: mvn test -Dtest=StartApp): launches the app as a phone would, follows the screens it
 * opens, prints the texts on the last one and draws it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            final long settled = System.currentTimeMillis() + 2000;
            // The condition is only the clock, so await idles the main looper repeatedly for two
            // seconds.
            await(() -> System.currentTimeMillis() > settled);
            // This reads from the application's shadow, so an intent started from any screen
            // counts. A null here ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        layOut(root);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap uses the same 480 x 800 size that layOut gives the views.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first. isShown also skips texts inside hidden parents.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty text prints its hint in brackets; a null hint prints as "[null]".
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
