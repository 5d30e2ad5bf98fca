/*
 * An immutable holder for one event as parsed from the event list reply, with all values kept as
 * the strings the server sent.
 */
package events.webdigitronix.com.eventmanagement.data_model;

/**
 * One row of the event list.
 */
public class EventItem {
    /**
     * Times stay as text; no parsing happens here.
     */
    private String id, name, type, startTime, endTime, venue, categoryIcon;

    /**
     * MainActivity passes values in this order: id, name, type, stime, etime, venue, icon.
     */
    public EventItem(String id, String name, String type, String startTime, String endTime, String venue, String categoryIcon) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.venue = venue;
        this.categoryIcon = categoryIcon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getVenue() {
        return venue;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }
}
