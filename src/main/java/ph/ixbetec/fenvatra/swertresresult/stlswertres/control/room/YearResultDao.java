/*
 * Declares the two operations on the lotto_results table: a batch insert and a paged read filtered
 * by year.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Completable;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

@Dao
public interface YearResultDao {

    /**
     * Inserting a row whose key already exists replaces that row instead of failing.
     */
    @Insert(onConflict = REPLACE)
    Completable insertYearlyResults(ResultEntity... entities);

    @Query("SELECT * FROM lotto_results WHERE ? = yearForSql")
    DataSource.Factory<Integer, ResultEntity> getResult(final String year);

}
