/*
 * Keeps the local store of draw results in step with Firestore at startup, then tells a Callback
 * whether the app may go on. After init has set up the preferences, the Room store and the
 * callback, initFirestore fetches CF.YEARS_INFO. The Task onComplete picks the newest year and
 * saves it if no year is stored yet. It then fetches that year's document, turns its results into
 * ResultEntity rows and inserts them. The insert reports back through the CompletableObserver
 * methods, which keep its Disposable in compost until dumpDisposable clears it.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.control;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ph.fenvatra.swertresresult.rustylib.constant.CF;
import ph.fenvatra.swertresresult.rustylib.model.Result;
import ph.fenvatra.swertresresult.rustylib.model.YearInfo;
import ph.fenvatra.swertresresult.rustylib.model.YearResult;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room.RoomControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

/**
 * A lazily created singleton that listens to the years fetch and observes the Room insert, so it
 * has one onComplete for each interface.
 */
public class CacheControl implements OnCompleteListener<QuerySnapshot>, CompletableObserver {

    public interface Callback {
        void onContinue();
        void onBackendError();
    }

    private SpControl spControl;
    private RoomControl dbResultControl;
    private final CompositeDisposable compost = new CompositeDisposable();
    private Callback callback;

    private CacheControl() {}

    /**
     * Must run before initFirestore, because both onComplete methods read spControl,
     * dbResultControl and callback.
     */
    public void init(Context context, Callback callback) {
        (this.spControl = SpControl.getInstance()).init(context);
        (this.dbResultControl = RoomControl.getInstance()).init(context);
        this.callback = callback;
    }

    public void initFirestore() {
        CF.YEARS_INFO.get().addOnCompleteListener(this);
    }

    /**
     * A failed years fetch is not reported as an error; it just calls onContinue.
     */
    @Override
    public void onComplete(final Task<QuerySnapshot> yearsTask) {
        if (!yearsTask.isSuccessful()) {
            callback.onContinue();
            return;
        }
        List<DocumentSnapshot> ds = yearsTask.getResult().getDocuments();
        if (ds.isEmpty()) {
            // Without a cached year there is nothing to fall back on
            if (noYearSet())
                callback.onBackendError();
            else callback.onContinue();
            return;
        }
        // The last document holds the latest year
        String year = ds.get(ds.size() - 1).toObject(YearInfo.class).getYearKey();
        // The year is saved only when none is stored, so a year that is already stored is kept;
        // e.g. with three year documents, index 2 is read, and it is saved only on the first run.
        if (noYearSet())
            spControl.setYear(year);
        CF.getYearResultDocument(year).get().addOnCompleteListener(task -> {
            // A failed fetch or a missing year document skips caching and continues.
            if (!task.isSuccessful() || !task.getResult().exists()) {
                callback.onContinue();
                return;
            }
            List<Result> results = task.getResult()
                    .toObject(YearResult.class)
                    .getResults();
            // Copies each Result into a ResultEntity field by field; an empty list gives an empty
            // array, whose insert still completes.
            int size = results.size();
            ResultEntity[] entities = new ResultEntity[size];
            for (int i = 0; i < size; i++) {
                Result result = results.get(i);
                entities[i] = new ResultEntity(
                        result.getLottoType(),
                        result.getPermutation(),
                        result.getDrawDate(),
                        result.getJackpotPrize(),
                        result.getWinners()
                );
            }
            // RoomControl runs the insert on an io thread and delivers the outcome on the main
            // thread, where the observer methods below handle it.
            dbResultControl.insertYearlyResults(entities)
                    .subscribe(this);
        });
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Kept so that dumpDisposable can cancel an insert that is still running; a cancelled
        // insert calls neither onComplete nor onError, so the callback is never reached.
        compost.add(disposable);
    }

    @Override
    public void onComplete() {
        callback.onContinue();
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed insert is handled like a successful one, and the app continues.
        callback.onContinue();
    }

    /**
     * True until a year is saved, since SpControl returns null for a missing key.
     */
    public boolean noYearSet() {
        return spControl.getYear() == null;
    }

    public void dumpDisposable() {
        // clear disposes every tracked insert but, unlike dispose, leaves compost usable for later
        // ones.
        compost.clear();
    }

    public static CacheControl getInstance() {
        return Init.INSTANCE;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class Init {
        private static final CacheControl INSTANCE
                = new CacheControl();
    }

}
