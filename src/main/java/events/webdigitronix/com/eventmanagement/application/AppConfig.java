/*
 * Holds the backend endpoint that RegisterFirst posts its sign-up form to.
 */
package events.webdigitronix.com.eventmanagement.application;

public class AppConfig {
  public static final String URL = "https://www.app-backend.example/api/indexv9.cshtml";
}
