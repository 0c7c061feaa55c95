/*
 * Singleton front for the Room store of yearly results: init opens "yearly_results_db", and the
 * other two methods pass through to its DAO. init must come first, and each call builds a new
 * database object that replaces the previous one.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room;

import android.content.Context;

import androidx.paging.DataSource;
import androidx.room.Room;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

public class RoomControl {

    private YearResultDatabase database;

    private RoomControl() {}

    public void init(Context context) {
        this.database = Room.databaseBuilder(context,
                YearResultDatabase.class, "yearly_results_db")
                .build();
    }

    public Completable insertYearlyResults(ResultEntity... entities) {
        // Nothing runs until something subscribes; the write then runs on an io thread and its
        // outcome arrives on the Android main thread.
        return dao()
                .insertYearlyResults(entities)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public DataSource.Factory<Integer, ResultEntity> getResult(final String year) {
        // Returns a paging factory, so rows load only when a paged list asks for pages.
        return dao().getResult(year);
    }

    private YearResultDao dao() {
        return this.database.dao();
    }

    public static RoomControl getInstance() {
        return Init.INSTANCE;
    }

    private static class Init {
        private static final RoomControl INSTANCE
                = new RoomControl();
    }

}
