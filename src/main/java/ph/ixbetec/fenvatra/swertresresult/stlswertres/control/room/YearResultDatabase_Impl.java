/*
 * Concrete database behind YearResultDatabase. It supplies the open helper that creates, checks
 * and drops the lotto_results table, an invalidation tracker for that table, a routine that clears
 * all rows and a lazily built DAO. RoomOpenHelper calls the Delegate methods as the file is
 * created, opened or migrated, so the table shape must match in createAllTables and
 * onValidateSchema.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class YearResultDatabase_Impl extends YearResultDatabase {
  /**
   * volatile, so a DAO that one thread publishes in dao() is seen fully by other threads that read
   * it without the lock.
   */
  private volatile YearResultDao _yearResultDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version; the first hash passed after the delegate matches the one
    // createAllTables writes into room_master_table, which lets the helper notice a file whose
    // schema differs from this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // key is the primary key and, with yearForSql, one of only two NOT NULL columns; the other
        // five are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lotto_results` (`key` TEXT NOT NULL, `yearForSql` TEXT NOT NULL, `lottoType` TEXT, `permutation` TEXT, `drawDate` TEXT, `jackpotPrize` TEXT, `winners` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cfa6178e0a1eaf957e60e0c5762c0a8d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table, then tells each registered callback about the destructive
        // migration.
        _db.execSQL("DROP TABLE IF EXISTS `lotto_results`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open database and starts invalidation tracking before the callbacks run, so
        // listeners see a working instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape: seven TEXT columns, key at primary key position 1, key and
        // yearForSql not null, no foreign keys or indices. It is compared with what TableInfo.read
        // finds in the file, and any difference fails validation with a message that shows both.
        final HashMap<String, TableInfo.Column> _columnsLottoResults = new HashMap<String, TableInfo.Column>(7);
        _columnsLottoResults.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLottoResults.put("yearForSql", new TableInfo.Column("yearForSql", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLottoResults.put("lottoType", new TableInfo.Column("lottoType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLottoResults.put("permutation", new TableInfo.Column("permutation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLottoResults.put("drawDate", new TableInfo.Column("drawDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLottoResults.put("jackpotPrize", new TableInfo.Column("jackpotPrize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLottoResults.put("winners", new TableInfo.Column("winners", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLottoResults = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLottoResults = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLottoResults = new TableInfo("lotto_results", _columnsLottoResults, _foreignKeysLottoResults, _indicesLottoResults);
        final TableInfo _existingLottoResults = TableInfo.read(_db, "lotto_results");
        if (! _infoLottoResults.equals(_existingLottoResults)) {
          return new RoomOpenHelper.ValidationResult(false, "lotto_results(ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity).\n"
                  + " Expected:\n" + _infoLottoResults + "\n"
                  + " Found:\n" + _existingLottoResults);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cfa6178e0a1eaf957e60e0c5762c0a8d", "e3c7e38c27bf400dfdbbfef84c4ef669");
    // The helper opens the file under the name given to the builder, which RoomControl sets to
    // yearly_results_db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, and only lotto_results is watched, the same table that
    // LimitOffsetDataSource listens on.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "lotto_results");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes every row inside a transaction and leaves the table in place.
      _db.execSQL("DELETE FROM `lotto_results`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete ends, a full WAL checkpoint and VACUUM shrink the file; VACUUM is skipped
      // while an outer transaction is still open, because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public YearResultDao dao() {
    // Double-checked locking: once the DAO is built the fast path skips the lock, and the second
    // null check inside the lock stops two threads from each building one.
    if (_yearResultDao != null) {
      return _yearResultDao;
    } else {
      synchronized(this) {
        if(_yearResultDao == null) {
          _yearResultDao = new YearResultDao_Impl(this);
        }
        return _yearResultDao;
      }
    }
  }
}
