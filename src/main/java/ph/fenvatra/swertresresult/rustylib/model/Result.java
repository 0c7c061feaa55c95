/*
 * Models one lotto draw result as five strings that Firestore maps to a document and that Android
 * passes between components as a Parcelable. Besides plain getters and setters, it derives values
 * from those strings: a key for local storage, the permutation split into number groups, the draw
 * date as a Date, and the year. The derived getters carry Firestore's Exclude so they are not
 * written as document fields. Equality and hashing compare all five fields.
 */
package ph.fenvatra.swertresresult.rustylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.Exclude;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Result implements Parcelable {

    private String lottoType;
    private String permutation;
    private String drawDate;
    private String jackpotPrize;
    private String winners;

    /**
     * Firestore needs this empty constructor to build a Result from a document before filling it
     * through the setters.
     */
    public Result() {
    }

    public Result(String lottoType, String permutation, String drawDate, String jackpotPrize,
                  String winners) {
        this.lottoType = lottoType;
        this.permutation = permutation;
        this.drawDate = drawDate;
        this.jackpotPrize = jackpotPrize;
        this.winners = winners;
    }

    public String getLottoType() {
        return lottoType;
    }

    public void setLottoType(String lottoType) {
        this.lottoType = lottoType;
    }

    public String getPermutation() {
        return permutation;
    }

    public void setPermutation(String permutation) {
        this.permutation = permutation;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    public String getJackpotPrize() {
        return jackpotPrize;
    }

    public void setJackpotPrize(String jackpotPrize) {
        this.jackpotPrize = jackpotPrize;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other silently swaps values between fields.
     */
    protected Result(Parcel in) {
        lottoType = in.readString();
        permutation = in.readString();
        drawDate = in.readString();
        jackpotPrize = in.readString();
        winners = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lottoType);
        dest.writeString(permutation);
        dest.writeString(drawDate);
        dest.writeString(jackpotPrize);
        dest.writeString(winners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @Exclude
    public String getLocalDbKey() {
        // Joins only type, permutation and date with colons, so "EZ2 Lotto 9PM", "05-12" and
        // "03/15/2021" give "EZ2 Lotto 9PM:05-12:03/15/2021"; a null field appears as the text
        // null, and results differing only in prize or winners share one key.
        return String.format("%s:%s:%s", lottoType, permutation, drawDate);
    }

    // Splits the permutation on '-' into its number groups.
    @Exclude
    public List<String> getArrangedPerm() {
        StringBuilder builder = new StringBuilder();
        List<String> arranged = new ArrayList<>();

        // A group closes at each '-' or at the last character, so "05-12" yields [05, 12]; a
        // leading or doubled '-' adds an empty group, a trailing '-' adds none, and an empty
        // permutation gives an empty list.
        for (int i = 0; i < permutation.length(); i++) {
            char each = permutation.charAt(i);
            if (each != '-') {
                builder.append(each);

                if (i + 1 == permutation.length()) {
                    arranged.add(builder.toString());
                    builder.setLength(0);
                }

            } else {
                arranged.add(builder.toString());
                builder.setLength(0);
            }
        }

        return arranged;
    }

    @Exclude
    public Date getDrawDateAsDate() {
        // Uses the fixed US month/day/year pattern in the default time zone; text that does not
        // parse becomes an IllegalStateException carrying the bad value.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            return sdf.parse(drawDate);
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalStateException("String unparsable to Date. string value= " + this.drawDate);
        }
    }

    // Returns the part of drawDate after the last '/'.
    @Exclude
    public String getYear() {
        StringBuilder sb = new StringBuilder(this.drawDate);
        String reverse = sb.reverse().toString();
        // Reversing lets the first '/' stand for the last one, so "03/15/2021" gives "2021"; with
        // no '/' at all, indexOf returns -1 and substring throws.
        String yearRev = reverse.substring(0, reverse.indexOf('/'));
        sb = new StringBuilder(yearRev);
        return sb.reverse().toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Result result = (Result) o;
        return Objects.equals(lottoType, result.lottoType) &&
                Objects.equals(permutation, result.permutation) &&
                Objects.equals(drawDate, result.drawDate) &&
                Objects.equals(jackpotPrize, result.jackpotPrize) &&
                Objects.equals(winners, result.winners);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lottoType, permutation, drawDate, jackpotPrize, winners);
    }
}
