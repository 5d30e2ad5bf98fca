/*
 * Builds a vertical gallery from the URL list passed in the "images" extra, one full-width image
 * view per URL, each loaded by Glide. Tapping an image opens FullScreenViewActivity with the whole
 * list and the tapped index, so the full-screen pager can start at that image and page through the
 * others.
 */
package events.webdigitronix.com.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Shows the images passed in "images"; a tap on one opens it full screen.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        // Final so that each click listener can hand the same list on to the full-screen screen.
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
        // 200 dp converted to pixels: at density 2.0 each row is 400 px tall.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            // The loop index is copied into a final local so each listener keeps its own index,
            // e.g. 0, 1 and 2 for three images.
            final int position = i;
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gallery.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // The same drawable serves as placeholder while loading and as the image shown if the
            // load fails.
            Glide.with(this).load(images.get(i))
                    .apply(new RequestOptions().placeholder(R.drawable.eventss).error(R.drawable.eventss))
                    .into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GalleryActivity.this, FullScreenViewActivity.class);
                    // The full list goes with the index, so the next screen can page to
                    // neighbours, not just show one image.
                    intent.putStringArrayListExtra("imagelist", images);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }
    }
}
