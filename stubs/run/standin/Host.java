// Stand-in for the Android device and its activity manager (not rebuilt), for the start and the tests:
// under Robolectric it launches the manifest's launcher activity with the stand-in game listening,
// starts each activity the app starts, finishes and resumes them as Android would, answers the
// permission prompt like a user (grant or deny), and reads, types into and clicks the screen showing.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalnonex.proxy.Manager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public final StandInGame game = new StandInGame();
    public final BackendStandIn backend = PointSdkAtStandIn.backend();
    public final Application app = RuntimeEnvironment.getApplication();
    /** Activity intents that no app on the device handles (e.g. the system installer's), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** How the user answers the permission prompt. */
    public boolean grantPermissions = true;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private boolean exited;
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;

    /**
     * Test runner that gives each test method a sandbox of its own, so the app's statics start
     * fresh as in a new process (the stock runner shares one sandbox among a class's tests).
     */
    public static class NewProcessEachTest extends RobolectricTestRunner {
        public NewProcessEachTest(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // A package name no class has: it only makes the sandbox key differ per method.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedPackage("process." + method.getName()).build();
        }
    }

    /** Thrown where the app's thread calls System.exit: the process ends there. */
    public static class ProcessEnded extends SecurityException {
    }

    /** Launches the app as its launcher icon would and lets it settle. */
    public Host start() {
        // The device's storage: 4 GiB, half of it free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        final Thread appThread = Thread.currentThread();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == appThread) {
                    throw new ProcessEnded();
                }
            }
        });
        Manager.SetGameListener(game);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with the network in real time, for virtualMs of app time. */
    public Host settle(long virtualMs) {
        for (long done = 0; done < virtualMs && !ended(); done += 50) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                handleActivities();
            } catch (ProcessEnded e) {
                exited = true;
            }
            waitForNetwork();
        }
        if (ended()) {
            System.out.println("[device] the process has ended");
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    /** Whether the app ended its process (System.exit or Process.killProcess). */
    public boolean ended() {
        return exited || ShadowProcess.wasKilled(Process.myPid());
    }

    public Host settle() {
        return settle(3000);
    }

    /** Waits a moment, and while the app's HTTP calls run (OkHttp names its thread after the URL). */
    private static void waitForNetwork() {
        long until = System.currentTimeMillis() + 10000;
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < until && calling());
    }

    private static boolean calling() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Runs a call on the app's thread as the game would make it, then lets the app settle. */
    public Host run(Runnable call) {
        try {
            call.run();
        } catch (ProcessEnded e) {
            exited = true;
        }
        return settle();
    }

    private void handleActivities() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                answerPermissions(started);
            } else if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                launch(started);
            } else {
                System.out.println("[device] no app handles " + started);
                outside.add(started);
            }
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                startService(started);
            } else {
                System.out.println("[device] no app handles " + started);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                boolean wasTop = i == stack.size();
                controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    /** Creates the app's service on its first start, then hands it each start command. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.computeIfAbsent(type, t -> Robolectric.buildService(t, intent).create()).withIntent(intent).startCommand(0, ++startIds);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grantPermissions) {
            shadowOf(app).grantPermissions(names);
        }
        System.out.println("[device] permissions " + (grantPermissions ? "granted" : "denied"));
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The activity and the fragment on top, e.g. "GoatActivity/LoginFgt", or "(none)". */
    public String screen() {
        Activity top = top();
        if (top == null) {
            return "(none)";
        }
        String name = top.getClass().getSimpleName();
        if (top instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                name += "/" + fragments.get(fragments.size() - 1).getClass().getSimpleName();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            name += " + " + dialog.getClass().getSimpleName();
        }
        return name;
    }

    /** The view with that id name in the top window: a showing dialog first, then the activity. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (found == null && top() != null) {
            found = top().findViewById(id);
        }
        if (found == null) {
            throw new IllegalStateException("no view " + idName + " on " + screen());
        }
        return (T) found;
    }

    /** The first view of that type in the top window (a showing dialog first, then the activity), or null. */
    public <T extends View> T find(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        T found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), type) : null;
        return found != null || top() == null ? found : find(top().getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into a text field, or into the first one inside a compound field. */
    public Host type(String idName, String text) {
        find(view(idName), EditText.class).setText(text);
        return this;
    }

    public Host click(String idName) {
        return click(view(idName));
    }

    public Host click(View view) {
        return run(view::performClick);
    }

    public Host back() {
        top().onBackPressed();
        return settle();
    }

    /** The game asks for login and the user plays as a visitor (agreement ticked). */
    public Host loginAsVisitor() {
        run(Manager::login);
        click("cb_agree_scheme");
        click("btn_visitor_login");
        return click("btn_left");
    }
}
