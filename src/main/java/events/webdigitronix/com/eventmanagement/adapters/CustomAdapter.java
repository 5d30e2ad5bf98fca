/*
 * Adapter for a list of strings in which each row is drawn larger than the one before, so the
 * entries can act as a preview of text sizes.
 */
package events.webdigitronix.com.eventmanagement.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import events.webdigitronix.com.eventmanagement.R;

public class CustomAdapter extends BaseAdapter {
    Activity activity;
    String[] letters;
    LayoutInflater inflater;
    /**
     * The inflater is built once from the activity and reused for every row.
     */
    public CustomAdapter(Activity activity, String[] letters) {
        this.activity = activity;
        this.letters = letters;
        inflater = (LayoutInflater.from(activity));
    }

    @Override
    public int getCount() {
        return letters.length;
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A new row is inflated on every call and the recycled view is ignored; rows 0 to 5 get 14 + 2
     * × i sp, so row 3 is 20 sp, and any row past 5 keeps the size set in the layout.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) view.findViewById(R.id.text_letter);
        names.setText(letters[i]);
        if (i==0){
            names.setTextSize(14);
        }else if (i==1){
            names.setTextSize(16);
        }else if (i==2){
            names.setTextSize(18);
        }else if (i==3){
            names.setTextSize(20);
        }else if (i==4){
            names.setTextSize(22);
        }else if (i==5){
            names.setTextSize(24);
        }
        return view;
    }
}
