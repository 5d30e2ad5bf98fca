/*
 * Keeps the signed-up user's profile in the private SharedPreferences file named by userinfo, one
 * string entry per field plus an int entry under "activePRM". Each setter opens that file, writes
 * one key through an editor and calls apply(), so the next getter sees the new value at once while
 * the disk write finishes in the background. Each getter reopens the file and returns "0" for a
 * string key never written (0 for the int one), so callers such as RegisterFirst treat "0" as "not
 * set". main_otp sits outside the file as a static field shared by every instance.
 */
package events.webdigitronix.com.eventmanagement.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDetails {
    /**
     * Context used to open the preferences file on each call; RegisterFirst passes the application
     * context.
     */
    private Context mContext;
    /**
     * Only the setters assign this, each one reassigning it before editing; the getters open the
     * file themselves and never read it.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Name of the preferences file that holds every entry below, not a key inside it.
     */
    public static final String userinfo = "userinfo";
    /**
     * These constants are the keys within that file; inside this class each one is used by exactly
     * one setter and getter pair.
     */
    public static final String id = "id";
    public static final String name = "name";
    public static final String age = "age";
    public static final String mobile = "mobile";
    public static final String occupation = "occupation";
    public static final String active = "active";
    public static final String email = "email";
    public static final String gender = "gender";
    public static final String password = "password";
    public static final String company = "company";
    public static final String companyId = "companyId";
    /**
     * Key under which RegisterFirst stores the Firebase token; the key string itself is
     * "regid_id".
     */
    public static final String regId_id = "regid_id";
    public static final String alternate_mb = "alternate_mb";
    public static final String how_hear = "how_hear";
    public static final String reg_date = "reg_date";
    public static final String flash = "flash";
    /**
     * Static and mutable, so one value is shared by all instances; RegisterFirst overwrites the
     * "ss" starting value with the "otp" field of the registration response. It lives only in
     * memory and is never written to the preferences file.
     */
    public static String main_otp="ss";

    /**
     * Keeps only the context; no file is opened until a setter or getter runs.
     */
    public UserDetails(Context context) {
        this.mContext=context;
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk asynchronously, so a getId()
     * straight after returns sp_id.
     */
    public void setId(String sp_id) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(id, sp_id);
        editor.apply();
    }
    /**
     * Returns "0" when no id has been stored, for example before a registration has succeeded.
     */
    public String getId() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(id, "0");
    }

    public void setName(String sp_name) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(name, sp_name);
        editor.apply();
    }
    public String getName() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(name, "0");
    }

    public void setMobile(String sp_mobile) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mobile, sp_mobile);
        editor.apply();
    }
    public String getMobile() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(mobile, "0");
    }
    public void setAge(String sp_age) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(age, sp_age);
        editor.apply();
    }
    public String getAge() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(age, "0");
    }
    public void setOccupation(String sp_occupation) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(occupation, sp_occupation);
        editor.apply();
    }
    public String getOccupation() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(occupation, "0");
    }

    public void setActive(String sp_active) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(active, sp_active);
        editor.apply();
    }
    public String getActive() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(active, "0");
    }
    /**
     * Unlike the other fields this one is an int under the literal key "activePRM", which has no
     * constant.
     */
    public void setPrem(int sp_active) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("activePRM", sp_active);
        editor.apply();
    }
    /**
     * Default is the int 0 rather than the string "0" that the other getters use.
     */
    public int getPrem() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getInt("activePRM", 0);
    }

    public void setEmail(String sp_email) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(email, sp_email);
        editor.apply();
    }
    public String getEmail() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(email, "0");
    }

    public void setGender(String sp_gender) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(gender, sp_gender);
        editor.apply();
    }
    public String getGender() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(gender, "0");
    }

    /**
     * sp_password is never read, so whatever is passed in is dropped.
     */
    public void setPassword(String sp_password) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The password is not kept on the device; a copy stored before is removed
        editor.remove(password);
        editor.apply();
    }
    /**
     * Since setPassword removes the key, this yields "0" once setPassword has run.
     */
    public String getPassword() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(password, "0");
    }

    public void setCompanyName(String sp_company) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(company, sp_company);
        editor.apply();
    }
    public String getCompanyName() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(company, "0");
    }

    public void setCompanyId(String sp_company) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(companyId, sp_company);
        editor.apply();
    }
    public String getCompanyId() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(companyId, "0");
    }

      /**
       * RegisterFirst.onCreate calls this with the Firebase token only while getRegId() still
       * returns "0".
       */
      public void setRegId(String sp_regId) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(regId_id, sp_regId);
        editor.apply();
    }

    /**
     * The "0" default is what RegisterFirst tests to decide whether a token still has to be
     * fetched; that same "0" is sent as gcmid when nothing was stored.
     */
    public String getRegId() {
        return mContext.getSharedPreferences(userinfo, mContext.MODE_PRIVATE).getString(regId_id, "0");
    }

    public void setAlternateMobile(String sp_alternateMobile) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(alternate_mb, sp_alternateMobile);
        editor.apply();
    }

    /**
     * Holds the "alernate" field of the registration response, which RegisterFirst copies here.
     */
    public String getAlternateMobile() {
        return mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE).getString(alternate_mb, "0");
    }

    public void setHowHear(String sp_howHear) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(how_hear,sp_howHear);
        editor.apply();
    }

    public String getHowHear() {
        return mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE).getString(how_hear, "0");
    }

    public void setRegDate(String sp_regDate) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(reg_date,sp_regDate);
        editor.apply();
    }

    public String getRegDate() {
        return mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE).getString(reg_date, "0");
    }

    /**
     * Stores flashLink under the flash key, overwriting any earlier value.
     */
    public void setFlash(String flashLink) {
        mSharedPreferences = mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(flash,flashLink);
        editor.apply();
    }

    /**
     * Returns "0" until setFlash has been called.
     */
    public String getFlash() {
        return mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE).getString(flash, "0");
    }

}
