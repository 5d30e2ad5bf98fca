/*
 * Shows a swipeable full-screen pager of the image paths passed in the intent's "imagelist" extra.
 * It opens at the index given in "position", or 0 when that extra is absent. The list goes
 * straight to FullScreenImageAdapter, which supplies the pager's pages.
 */
package events.webdigitronix.com.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import events.webdigitronix.com.eventmanagement.adapters.FullScreenImageAdapter;

import java.util.ArrayList;

public class FullScreenViewActivity extends AppCompatActivity {
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    private ArrayList<String> _imagePaths;
    private static final String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_slider);
        Intent i = getIntent();
        int position = i.getIntExtra("position", 0);
        _imagePaths = i.getStringArrayListExtra("imagelist");
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, _imagePaths);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the index selects one of the adapter's pages.
        viewPager.setCurrentItem(position);
    }
}
