package events.webdigitronix.com.eventmanagement.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows an event's entry type.
 */
public class TimeText extends TextView {

    /**
     * Only the layout-inflation constructor exists, so this view is made from XML.
     */
    public TimeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
