/*
 * Declares the version 1 Room database, which holds only ResultEntity rows, and exposes its single
 * DAO.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

@Database(entities = {ResultEntity.class}, version = 1)
public abstract class YearResultDatabase extends RoomDatabase {
    public abstract YearResultDao dao();
}
