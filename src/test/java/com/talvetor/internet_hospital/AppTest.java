package com.talvetor.internet_hospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talvetor.echat.util.EChatConfig;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.subject.EChatConnection;
import com.talvetor.subject.EChatService;
import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.standin.ApiServer;
import com.talvetor.standin.ImServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would under Robolectric: the stand-in servers on 127.0.0.1, the services the
 * app starts and binds, the activities it starts, and the main looper with its clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.AnimationClock.class)
public abstract class AppTest {

    /**
     * Each read of the animation clock is a frame (16 ms) later. A gallery's fling posts itself again
     * at once; with the looper's clock standing still it would otherwise run for ever.
     */
    @Implements(AnimationUtils.class)
    public static class AnimationClock {
        private static long frames;

        @Implementation
        protected static long currentAnimationTimeMillis() {
            return SystemClock.uptimeMillis() + 16 * ++frames;
        }
    }

    protected static ApiServer api;
    protected static ImServer im;

    protected GuahaoApplication app;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** The stand-ins, started once for the JVM; the IM server checks tokens against the API's store. */
    static synchronized void startStandIns() {
        if (api == null) {
            api = new ApiServer().start();
            im = new ImServer(api).start(0);
            api.setPusher(im);
        }
    }

    @Before
    public void startApplication() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        startStandIns();
        resetSingletons();
        app = (GuahaoApplication) RuntimeEnvironment.getApplication();
        // configure.properties names this machine's default ports; the stand-ins took free ones.
        ServerConfig.baseUrl = api.url();
        EChatConfig.SERVER = "127.0.0.1";
        EChatConfig.PORT = im.port();
        // loadConfigure prefixes the action once per process; Robolectric makes a new application per test.
        EChatConfig.SEND_MSG_BROAD = "com.talvetor.echat.p_android_internet_hospital.SEND_MSG_BROAD";
        api.setApiKey(ServerConfig.apiKeyCheck ? ServerConfig.apiKey : null);
        pumpServices();
    }

    @After
    public void stopApplication() {
        for (ServiceController<? extends Service> s : services.values()) {
            try {
                s.destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        try {
            // The process ends here: its IM client stops and schedules no reconnect.
            Field instance = EChatConnection.class.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                ((EChatConnection) instance.get(null)).destroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        im.dropConnections();
    }

    /** The app's singletons keep the previous test's application; a new process starts without them. */
    private static void resetSingletons() throws Exception {
        String[] names = {"com.talvetor.im.echat.AsyncEChatServer", "com.talvetor.subject.EChatConnection",
                "com.talvetor.subject.EChatService",
                "com.talvetor.subject.PingManager", "com.talvetor.ping.PingListener",
                "com.talvetor.internet_hospital.common.push.message2.MessageManager",
                "com.talvetor.internet_hospital.common.push.message2.NotificationHelper",
                "com.talvetor.internet_hospital.common.paging.MessageStore",
                "com.talvetor.internet_hospital.common.CacheDirProvider",
                "com.talvetor.internet_hospital.util.SpHelper", "com.talvetor.internet_hospital.stat.StatUtils",
                "com.talvetor.internet_hospital.consult.base.ChatMessageManager",
                "com.talvetor.internet_hospital.consult.base.audio.AudioDownloader",
                "com.talvetor.internet_hospital.consult.base.audio.AudioPlayerRecorder",
                "com.talvetor.internet_hospital.util.HeadPicTransformerProvider", "com.image.loader.ImageManager"};
        for (String name : names) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && f.getType() != String.class && f.getType() != LogUtil.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Plays the system's part for started services: creates each once, then hands it every start intent.
     * The IM service comes first, so that its binder is there when the receiver service binds it.
     */
    protected void pumpServices() {
        Application application = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(application).getNextStartedService()) != null; ) {
            started.add(i);
        }
        started.sort((a, b) -> Boolean.compare(!isEChatService(a), !isEChatService(b)));
        for (Intent intent : started) {
            Class<? extends Service> cls = serviceClass(intent);
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                List<ShadowApplication.Wrapper> before = shadowOf(application).getRegisteredReceivers();
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
                // Android hands a receiver the context that registered it (the service, a RoboContext);
                // Robolectric hands it the sender's. The service's receivers get it through a stand-in.
                Service service = controller.get();
                for (ShadowApplication.Wrapper w : shadowOf(application).getRegisteredReceivers()) {
                    if (!before.contains(w)) {
                        BroadcastReceiver receiver = w.broadcastReceiver;
                        application.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                receiver.onReceive(service, intent);
                            }
                        }, w.intentFilter);
                        w.intentFilter = new IntentFilter();
                    }
                }
                if (cls == EChatService.class) {
                    Intent bind = new Intent("com.talvetor.internet_hospital.EChatService")
                            .setPackage(application.getPackageName());
                    shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                            new ComponentName(application, cls), controller.get().onBind(bind));
                }
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    private static boolean isEChatService(Intent intent) {
        return serviceClass(intent) == EChatService.class;
    }

    private static Class<? extends Service> serviceClass(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : new ComponentName(application, application.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        try {
            return Class.forName(component.getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (its clock five times as fast as real time) until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pumpServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, condition, 30000);
    }

    /** Lets background work and the main looper run for a while. */
    protected void settle(long realMs) {
        long end = System.currentTimeMillis() + realMs;
        waitUntil("settle", () -> System.currentTimeMillis() > end, realMs + 5000);
    }

    /** The start: the manifest's launcher activity, which hands over to HomeActivity. */
    protected HomeActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> welcome = launch(launch);
        return (HomeActivity) next(welcome.get(), HomeActivity.class);
    }

    /** Logs in through the screens: the me tab asks for login, the login screen returns to home. */
    protected void login(HomeActivity home, String mobile, String password) {
        click(home.findViewById(R.id.tab_3));
        LoginActivity login = next(home, LoginActivity.class);
        type((TextView) login.findViewById(R.id.login_account_input), mobile);
        type((TextView) login.findViewById(R.id.login_pwd_input), password);
        click(login.findViewById(R.id.login_login_btn));
        waitUntil("login of " + mobile, login::isFinishing);
        returnResult(login, home);
        String userId = api.tokenOwner(app.getUserData().getToken());
        waitUntil("IM login of " + mobile, () -> im.isOnline(userId));
    }

    /** A registered user whose profile is filled in (name, ID number, city), so the login opens no form. */
    protected String registeredUser(String mobile, String password) {
        String userId = api.registerUser(mobile, password);
        api.completeProfile(userId, "测试用户", "110101199003071233", "330100");
        return userId;
    }

    protected ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activities.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity that {@code from} (or the application) starts, and brings it up. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> {
            started[0] = startedIntent(from);
            return started[0] != null;
        });
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return expected.cast(launch(started[0]).get());
    }

    protected Intent startedIntent(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Hands a finished activity's result back to the one that asked for it, as the system does. */
    protected void returnResult(Activity child, Activity parent) {
        Intent request = child.getIntent();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(TextView view, String text) {
        view.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown TextViews under {@code root}, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    protected static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }
}
