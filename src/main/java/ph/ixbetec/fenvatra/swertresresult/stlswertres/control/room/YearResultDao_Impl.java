/*
 * Implements YearResultDao on a RoomDatabase. Inserts bind seven ResultEntity fields into an
 * INSERT OR REPLACE statement and run the whole batch in one transaction. That work sits inside a
 * Completable that does nothing until subscribed. Reads bind the year into a one-argument query
 * and return a paging factory; its data sources page through matching rows and rebuild
 * ResultEntity objects column by column.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class YearResultDao_Impl implements YearResultDao {
  private final RoomDatabase __db;

  // Built once per DAO, and its statement is reused by every insert.
  private final EntityInsertionAdapter<ResultEntity> __insertionAdapterOfResultEntity;

  public YearResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResultEntity = new EntityInsertionAdapter<ResultEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 7 follow this column order, and bind below must keep the same order.
        return "INSERT OR REPLACE INTO `lotto_results` (`key`,`yearForSql`,`lottoType`,`permutation`,`drawDate`,`jackpotPrize`,`winners`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResultEntity value) {
        // Each null field binds SQL NULL; key and yearForSql are NOT NULL in the table, so a null
        // in either makes the insert throw and the whole batch fail.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getYearForSql() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getYearForSql());
        }
        if (value.getLottoType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLottoType());
        }
        if (value.getPermutation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPermutation());
        }
        if (value.getDrawDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDrawDate());
        }
        if (value.getJackpotPrize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJackpotPrize());
        }
        if (value.getWinners() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWinners());
        }
      }
    };
  }

  @Override
  public Completable insertYearlyResults(final ResultEntity... entities) {
    // fromCallable defers the work, so the database is untouched until something subscribes, and
    // any thrown exception becomes onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of this call, so a batch is stored whole or not at all.
        __db.beginTransaction();
        try {
          __insertionAdapterOfResultEntity.insert(entities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, ResultEntity> getResult(final String year) {
    final String _sql = "SELECT * FROM lotto_results WHERE ? = yearForSql";
    // Takes a pooled query object sized for one argument; the factory keeps it and every data
    // source it creates reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null year binds NULL, and NULL = yearForSql is never true in SQL, so the result is empty
    // rather than every row.
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    return new DataSource.Factory<Integer, ResultEntity>() {
      @Override
      public LimitOffsetDataSource<ResultEntity> create() {
        // false means the query does not run inside a transaction; naming lotto_results lets Room
        // invalidate the source whenever that table changes, so the factory is asked for a fresh
        // one that shows new inserts.
        return new LimitOffsetDataSource<ResultEntity>(__db, _statement, false, "lotto_results") {
          @Override
          protected List<ResultEntity> convertRows(Cursor cursor) {
            // Looks up the column indexes by name for each page and throws if a column is missing.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            final int _cursorIndexOfYearForSql = CursorUtil.getColumnIndexOrThrow(cursor, "yearForSql");
            final int _cursorIndexOfLottoType = CursorUtil.getColumnIndexOrThrow(cursor, "lottoType");
            final int _cursorIndexOfPermutation = CursorUtil.getColumnIndexOrThrow(cursor, "permutation");
            final int _cursorIndexOfDrawDate = CursorUtil.getColumnIndexOrThrow(cursor, "drawDate");
            final int _cursorIndexOfJackpotPrize = CursorUtil.getColumnIndexOrThrow(cursor, "jackpotPrize");
            final int _cursorIndexOfWinners = CursorUtil.getColumnIndexOrThrow(cursor, "winners");
            final List<ResultEntity> _result = new ArrayList<ResultEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
              final String _tmpLottoType;
              _tmpLottoType = cursor.getString(_cursorIndexOfLottoType);
              final String _tmpPermutation;
              _tmpPermutation = cursor.getString(_cursorIndexOfPermutation);
              final String _tmpDrawDate;
              _tmpDrawDate = cursor.getString(_cursorIndexOfDrawDate);
              final String _tmpJackpotPrize;
              _tmpJackpotPrize = cursor.getString(_cursorIndexOfJackpotPrize);
              final String _tmpWinners;
              _tmpWinners = cursor.getString(_cursorIndexOfWinners);
              final ResultEntity _item;
              // The constructor takes only the five result fields, so key and yearForSql are set
              // afterwards from their own columns.
              _item = new ResultEntity(_tmpLottoType,_tmpPermutation,_tmpDrawDate,_tmpJackpotPrize,_tmpWinners);
              _item.setKey(cursor.getString(_cursorIndexOfKey));
              _item.setYearForSql(cursor.getString(_cursorIndexOfYearForSql));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
