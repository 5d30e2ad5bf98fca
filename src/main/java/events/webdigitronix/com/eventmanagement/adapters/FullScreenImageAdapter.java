/*
 * Supplies ViewPager pages for a list of image URLs: each page is a fresh ImageView, fitted inside
 * the screen and loaded by Glide with a fallback drawable. The pager asks getCount for the number
 * of pages, instantiateItem to add a page's view to the container, and destroyItem to remove it
 * when it scrolls out of range.
 */
package events.webdigitronix.com.eventmanagement.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import events.webdigitronix.com.eventmanagement.R;

import java.util.ArrayList;

/**
 * One full-screen page per image URL.
 */
public class FullScreenImageAdapter extends PagerAdapter {
    private Activity _activity;
    private ArrayList<String> _imagePaths;

    /**
     * The list reference is kept as given, so the page count follows that list.
     */
    public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return _imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a view matches a key only
        // when they are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(_activity);
        // FIT_CENTER shows the whole image, where the gallery rows crop to fill.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(_activity).load(_imagePaths.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.eventss).error(R.drawable.eventss))
                .into(imageView);
        // The view must be in the container before it is returned, or the pager has nothing to
        // show for that page.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added.
        container.removeView((View) object);
    }
}
