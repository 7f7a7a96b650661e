package com.rendario.ma.disc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.init.InitializeActivity;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.database.adapter.UserDbAdapter;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.entity.user.User;
import com.rendario.ma.disc.job.LoginSocialJob;
import com.rendario.ma.disc.util.AuthenticationUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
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
        return start(screen, opened(from, screen));
    }

    /**
     * Waits until from starts another screen, checks that it is the given one and returns its intent.
     */
    protected static Intent opened(Activity from, Class<?> screen) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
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
     * Saves a participant and opens a session for them under the mentor, as ProfileActivity does.
     */
    protected static int openSession(String mentorId, String participant) {
        User user = new User();
        user.setUsername(participant);
        Session session = new Session();
        session.setStartTime(new Date());
        session.getQuestionGroup().setId("1");
        session.getMentor().setId(mentorId);
        session.getUser().setId(String.valueOf(new UserDbAdapter(DiscApplication.getInstance()).saveUser(user)));
        return new SessionDbAdapter(DiscApplication.getInstance()).createSession(session);
    }

    /**
     * Ends the session and, unless refId is null, keeps refId as its server id, as the test's end and
     * SyncSessionJob do.
     */
    protected static void endSession(int id, String refId) {
        SessionDbAdapter sessions = new SessionDbAdapter(DiscApplication.getInstance());
        assertEquals(Integer.valueOf(1), sessions.endSession(id));
        if (refId != null) {
            Session synced = new Session();
            synced.setRefId(String.valueOf(id));
            synced.setId(refId);
            assertEquals(Integer.valueOf(1), sessions.updateRefIdBySessionId(synced));
        }
    }

    /**
     * Downloads the question bank through InitializeActivity, which then opens MainActivity.
     */
    protected MainActivity downloadBank() {
        return next(start(InitializeActivity.class, null), MainActivity.class);
    }
}
