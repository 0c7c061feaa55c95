/*
 * Models a subscriber whose last renewal date is kept as an MM/dd/yyyy string, and computes from
 * it how many days remain before renewal is due. The constructor and renewAndGet format dates to
 * that string, getLastRenewAsDate parses it back, and getJodaDays, getDaysLeftForRenew and
 * is3rdDaysOrMore each build on the previous one.
 */
package ph.fenvatra.swertresresult.rustylib.model;

import com.google.firebase.firestore.Exclude;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class User {
    private String id;
    private String phone;
    private String lastRenew;
    private boolean notSub;

    public User() {
    }

    public User(String id, String phone, Date lastRenew, boolean notSub) {
        this.id = id;
        this.phone = phone;
        String dateFormat = "MM/dd/yyyy";
        this.lastRenew = new SimpleDateFormat(dateFormat, Locale.US)
                .format(lastRenew);
        this.notSub = notSub;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getLastRenew() {
        return lastRenew;
    }

    public void setLastRenew(String lastRenew) {
        this.lastRenew = lastRenew;
    }

    public boolean isNotSub() {
        return notSub;
    }

    public void setNotSub(boolean notSub) {
        this.notSub = notSub;
    }

    /**
     * Returns today's date in the stored format but leaves lastRenew unchanged; a caller must pass
     * it to setLastRenew to record a renewal.
     */
    @Exclude
    public String renewAndGet() {
        String dateFormat = "MM/dd/yyyy";
        return new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
    }

    @Exclude
    public Date getLastRenewAsDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            return sdf.parse(lastRenew);
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalStateException("String unparsable to Date. " +
                    "string value= " + this.lastRenew);
        }
    }

    /**
     * Since ~x equals -x - 1, the result is 3 plus the signed day count: renewed today gives 3,
     * one day ago 2, three days ago 0, five days ago -2.
     */
    @Exclude
    public int getDaysLeftForRenew() {
        // 3 days after the last renewal, minus the days already passed
        return ~(-4 - getJodaDays().getDays());

    }

    @Exclude
    public boolean is3rdDaysOrMore() {
        return getDaysLeftForRenew() <= 0;
    }

    @Exclude
    private Days getJodaDays() {
        DateTime lastRenewDT = new DateTime(getLastRenewAsDate()).withTimeAtStartOfDay();
        DateTime todayDT = new DateTime(new Date()).withTimeAtStartOfDay();

        // Both ends are cut to midnight so the time of day does not matter; counting from today to
        // the renewal date makes a past renewal negative.
        return Days.daysBetween(todayDT, lastRenewDT);
    }
}
