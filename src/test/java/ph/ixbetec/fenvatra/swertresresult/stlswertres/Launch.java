/*
 * Runs the launch path under Robolectric and prints what the results screen ends up showing. Every
 * step goes through Host. reset clears the backend documents and the sign-in left by earlier
 * tests. putYear writes one info document and one results document per year, and network(true)
 * sets the active network before launch. followWhenStarted then waits for the first screen to ask
 * for the next one. The printing loop reads only the row views the list has laid out, so it
 * depends on the wait that comes before it.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.fenvatra.swertresresult.rustylib.model.Result;

/**
 * The app's start (README): puts two years of results into the backend, launches the app online
 * as a device does, follows it to the results screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Needed even for a single test, because Host's backend and sign-in live as long as the
        // JVM.
        Host.reset();
        Host.putYear("2023", false,
                new Result("Suertres Lotto 4PM", "4-0-7", "12/30/2023", "4500", "310"));
        Host.putYear("2024", false,
                new Result("Suertres Lotto 11AM", "1-2-3", "12/31/2024", "4500", "0"),
                new Result("Mega Lotto 6/45", "05-11-23-30-38-42", "12/30/2024", "28500000", "1"),
                new Result("EZ2 Lotto 9PM", "08-27", "12/29/2024", "4000", "152"));
        // The network is turned on before launch, so the first screen moves on instead of waiting
        // for a connection.
        Host.network(true);
        Host.launch();
        Activity main = Host.followWhenStarted();
        RecyclerView list = main.findViewById(R.id.main_rv);
        // Rows are filled from work on other threads, so the main looper is run until the first
        // row is attached, or the wait fails after ten seconds.
        Host.waitFor(() -> list.getChildCount() > 0);
        System.out.println("== " + main.getClass().getSimpleName() + ": " + main.getTitle());
        // getChildCount counts the row views the list has laid out, not every item behind the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder balls = new StringBuilder();
            // Host.texts skips views that are not visible and their children, so only the balls
            // shown on screen are printed.
            for (TextView tv : Host.texts(row.findViewById(R.id.item_result_ball_container)))
                balls.append(" (").append(tv.getText()).append(")");
            System.out.println(((TextView) row.findViewById(R.id.item_result_title_tv)).getText());
            System.out.println("  " + ((TextView) row.findViewById(R.id.item_result_desc_tv)).getText());
            System.out.println(" " + balls);
        }
    }
}
