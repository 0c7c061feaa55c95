/*
 * Pairs a year key with a premium flag; the empty constructor lets Firestore build it from a
 * document, and setPremium changes the flag afterwards.
 */
package ph.fenvatra.swertresresult.rustylib.model;

public class YearInfo {
    private String yearKey;
    private boolean isPremium;

    public YearInfo() {
    }

    public YearInfo(String yearKey, boolean isPremium) {
        this.yearKey = yearKey;
        this.isPremium = isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public String getYearKey() {
        return yearKey;
    }

    public boolean isPremium() {
        return isPremium;
    }

}
