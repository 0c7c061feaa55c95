/*
 * Checks the Result and User rules the screens rely on, with no backend or activities involved.
 * Results are built with a fixed date, 01/02/2024, so the year and key are known in advance. The
 * parcel test writes a Result and reads it back from the start of the same Parcel. The renewal
 * test builds users whose last renewal is a set number of days before now.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.fenvatra.swertresresult.rustylib.constant.Constant;
import ph.fenvatra.swertresresult.rustylib.model.Result;
import ph.fenvatra.swertresresult.rustylib.model.User;

/** The model rules the jobs rest on: number groups, years, keys, parcels and the renewal window. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static Result result(String permutation) {
        return new Result(Constant.STL_PARES_VIS_HP10, permutation, "01/02/2024", "4000", "2");
    }

    @Test
    public void permutationSplitsIntoNumberGroups() {
        assertEquals(Arrays.asList("05", "11", "23"), result("05-11-23").getArrangedPerm());
        // Empty groups before and between dashes are kept, while a trailing empty group is
        // dropped: "-1--2-" gives "", "1", "", "2".
        assertEquals(Arrays.asList("", "1", "", "2"), result("-1--2-").getArrangedPerm());
        // An empty permutation gives no groups at all, not one empty group.
        assertEquals(Collections.emptyList(), result("").getArrangedPerm());
    }

    @Test
    public void yearAndLocalKeyComeFromTheDraw() {
        Result result = result("1-2");
        assertEquals("2024", result.getYear());
        // The key is lotto type, permutation and date joined by colons. The type's own value, "STL
        // Pares Vis 10:30", also holds a colon.
        assertEquals("STL Pares Vis 10:30:1-2:01/02/2024", result.getLocalDbKey());
    }

    @Test
    public void parcelKeepsEveryField() {
        // The jackpot is null, so the parcel must also carry a missing value.
        Result result = new Result(Constant.MEGA_45, "1-2-3-4-5-6", "12/30/2024", null, "1");
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds to position 0 so the read starts where the write began.
        parcel.setDataPosition(0);

        assertEquals(result, Result.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void renewalLastsThreeDays() {
        // The arrays are indexed by day count, so size 4 fits day 3; index 1 is never filled.
        int[] daysLeft = new int[4];
        boolean[] expired = new boolean[4];
        for (int days : new int[]{0, 2, 3}) {
            User user = new User("uid", "+639171234567",
                    new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)), false);
            daysLeft[days] = user.getDaysLeftForRenew();
            expired[days] = user.is3rdDaysOrMore();
        }
        // The window is three days: 0 days ago leaves 3, 2 days leaves 1, and 3 days leaves 0 and
        // counts as expired.
        assertEquals(3, daysLeft[0]);
        assertEquals(1, daysLeft[2]);
        assertEquals(0, daysLeft[3]);
        assertFalse(expired[0] || expired[2]);
        assertTrue(expired[3]);
    }
}
