package ph.ixbetec.fenvatra.swertresresult.stlswertres;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import ph.fenvatra.swertresresult.rustylib.constant.CF;
import ph.fenvatra.swertresresult.rustylib.model.Result;
import ph.fenvatra.swertresresult.rustylib.model.YearInfo;
import ph.fenvatra.swertresresult.rustylib.model.YearResult;

/**
 * Plays Android and the backend's owner for the tests and the launch: the network and its sticky
 * broadcast, the backend written through CF, and the activities the app starts, one on top of the
 * other, as the system runs them.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intent each activity was asked for with, before Robolectric names its component. */
    private static final Map<Activity, Intent> requests = new HashMap<>();

    private Host() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Empties the backend and signs out: the stand-ins live as long as the test JVM. */
    public static void reset() throws Exception {
        requests.clear();
        emptyBackend();
        signOut();
        Field listeners = FirebaseAuth.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Collection<?>) listeners.get(FirebaseAuth.getInstance())).clear();
    }

    /** Closes the app's activities, as Android does when the app goes: their pending work is dropped. */
    public static void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i == stack.size() - 1) stack.get(i).pause().stop();
            stack.get(i).destroy();
        }
        stack.clear();
    }

    /** The backend's owner removes every document. */
    public static void emptyBackend() throws Exception {
        Field documents = CF.RESULTS.getClass().getDeclaredField("documents");
        documents.setAccessible(true);
        for (Object collection : Arrays.asList(CF.RESULTS, CF.YEARS_INFO, CF.USERS))
            ((Map<?, ?>) documents.get(collection)).clear();
    }

    /** The user signs out, as the real sign-in service allows. */
    public static void signOut() throws Exception {
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), null);
    }

    /** Lets another app handle the intent, as an installed one would. */
    public static void installHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.other";
        info.activityInfo.name = "org.example.other.Handler";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public static void putYear(String year, boolean premium, Result... results) {
        CF.getYearInfoDocument(year).set(new YearInfo(year, premium));
        CF.getYearResultDocument(year).set(new YearResult(year, Arrays.asList(results)));
    }

    /** Sets the device's network and sends the sticky connectivity broadcast, as Android does. */
    public static void network(boolean online) {
        NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; Room and Rx work on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity that the app asked for last, covering the one on top. */
    public static Activity follow() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return start(next);
    }

    /** Waits until the app asks for an activity, then starts it. */
    public static Activity followWhenStarted() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow();
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            top.pause().stop();
            if (top.get().isFinishing()) stack.remove(stack.size() - 1).destroy();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, new Intent(intent)).setup();
        stack.add(next);
        requests.put(next.get(), intent);
        idle();
        return next.get();
    }

    /** The user leaves the top activity and comes back to it. */
    public static void leaveAndReturn() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop().restart().resume();
        idle();
    }

    /** The top activity finishes; the one below gets its result and comes back. */
    public static Activity finishTop() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        below.restart();
        shadowOf(below.get()).receiveResult(requests.get(top.get()), shadowOf(top.get()).getResultCode(),
                shadowOf(top.get()).getResultIntent());
        below.resume();
        top.pause().stop().destroy();
        idle();
        return below.get();
    }

    /** The visible text views under the root, in layout order. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (root instanceof TextView) found.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return found;
    }
}
