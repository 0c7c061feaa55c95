/*
 * Writes rows through RoomControl and reads them back through ResultViewModel's paged LiveData for
 * one year. Both directions finish on threads other than the main looper. insert waits for the
 * completion callback, and stored waits for the first page list and copies its items. The test
 * stores one draw twice and checks that the year filter and the key-based replacement both hold.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room.RoomControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.view.viewmodel.ResultViewModel;

/** Stored rows: selected by their draw's year, replaced when the same draw is stored again. */
@RunWith(RobolectricTestRunner.class)
public class ResultStoreTest {

    private static void insert(ResultEntity... entities) {
        AtomicBoolean done = new AtomicBoolean();
        // The callback runs when Room's insert completes, so the wait ends only after the rows are
        // written.
        RoomControl.getInstance().insertYearlyResults(entities).subscribe(() -> done.set(true));
        Host.waitFor(done::get);
    }

    private static List<ResultEntity> stored(ResultViewModel viewModel, String year) {
        AtomicReference<PagedList<ResultEntity>> list = new AtomicReference<>();
        // There is no lifecycle owner in this test, so the observer is attached forever and never
        // removed.
        viewModel.getLiveData(year).observeForever(list::set);
        Host.waitFor(() -> list.get() != null);
        return new ArrayList<>(list.get());
    }

    @Test
    public void rowsComeBackForTheirYearOnly() {
        ResultViewModel viewModel = new ResultViewModel(Host.app());
        insert(new ResultEntity("EZ2 Lotto 9PM", "08-27", "12/29/2024", "4000", "152"),
                new ResultEntity("Suertres Lotto 11AM", "1-2-3", "12/31/2024", "4500", "0"),
                new ResultEntity("Suertres Lotto 4PM", "4-0-7", "12/30/2023", "4500", "3"));
        // Same type, numbers and date as an earlier row, so same key. Only the winners change,
        // from 0 to 2.
        insert(new ResultEntity("Suertres Lotto 11AM", "1-2-3", "12/31/2024", "4500", "2"));

        List<ResultEntity> rows = stored(viewModel, "2024");
        assertEquals(2, rows.size());
        // The key joins type, permutation and date with colons. Finding "2" on it shows the second
        // insert replaced the row instead of adding one.
        assertEquals("2", rows.stream().filter(row -> row.getKey().equals("Suertres Lotto 11AM:1-2-3:12/31/2024"))
                .findFirst().get().getWinners());
        assertEquals(1, stored(viewModel, "2023").size());
        // A year with no rows gives an empty list, not a missing one.
        assertEquals(0, stored(viewModel, "2022").size());
    }
}
