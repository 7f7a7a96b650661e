package com.rendario.ma.disc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.init.InitializeActivity;
import com.rendario.ma.disc.job.LoginSocialJob;
import com.rendario.ma.disc.util.AuthenticationUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.DiscApiStub;
import stubs.SignInStub;

/**
 * Runs both stand-ins for each test, starts screens as the app does and closes them after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected SignInStub signIn;
    protected DiscApiStub discApi;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startStandIns() throws Exception {
        // Each test gets its own EventBus: events left in flight by a test that ended stall the shared one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        signIn = SignInStub.start();
        discApi = DiscApiStub.start();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        if (discApi != null) {
            discApi.stop();
        }
        signIn.stop();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Waits until from starts another screen, checks that it is the given one and starts it.
     */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return start(screen, intent[0]);
    }

    /**
     * Runs the main looper, where the jobs' events arrive, until the condition holds (20 s at most).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in with the password grant, as LoginManualActivity does.
     */
    protected static void signIn(String username, String password) {
        DiscApplication.getInstance().getJobManager().addJobInBackground(new LoginSocialJob(username, password));
        waitFor(() -> AuthenticationUtils.getCurrentAuthentication().getUser().getId() != null);
    }

    /**
     * Downloads the question bank through InitializeActivity, which then opens MainActivity.
     */
    protected MainActivity downloadBank() {
        return next(start(InitializeActivity.class, null), MainActivity.class);
    }
}
