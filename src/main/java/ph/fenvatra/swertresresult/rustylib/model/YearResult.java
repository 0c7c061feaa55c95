/*
 * Groups a year key with its list of Result objects; the empty constructor and setters let
 * Firestore fill it from a document.
 */
package ph.fenvatra.swertresresult.rustylib.model;

import java.util.List;

public class YearResult {
    private String yearKeyAlso;
    private List<Result> results;

    public YearResult() {
    }

    public YearResult(String yearKeyAlso, List<Result> results) {
        this.yearKeyAlso = yearKeyAlso;
        this.results = results;
    }

    public String getYearKeyAlso() {
        return yearKeyAlso;
    }

    public void setYearKeyAlso(String yearKeyAlso) {
        this.yearKeyAlso = yearKeyAlso;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }
}
