/*
 * Declares a custom permission name constant inside a nested permission class.
 */
package events.webdigitronix.com.eventmanagement;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.webdigitronix.lucknoweventfriends.permission.C2D_MESSAGE";
    }
}
