package ph.ixbetec.fenvatra.swertresresult.stlswertres.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ph.fenvatra.swertresresult.rustylib.model.Result;

/**
 * A result stored in Room. The key is the result's local-db key, so a second insert of the same
 * draw replaces the row; yearForSql is the draw's year, the value the list is selected by.
 */
@Entity(tableName = "lotto_results")
public class ResultEntity extends Result {

    @PrimaryKey
    @NonNull
    private String key;
    @NonNull
    private String yearForSql;

    public ResultEntity(String lottoType, String permutation, String drawDate, String jackpotPrize,
                        String winners) {
        super(lottoType, permutation, drawDate, jackpotPrize, winners);
        this.key = getLocalDbKey();
        this.yearForSql = getYear();
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    @NonNull
    public String getYearForSql() {
        return yearForSql;
    }

    public void setYearForSql(@NonNull String yearForSql) {
        this.yearForSql = yearForSql;
    }
}
