/*
 * Checks the main screen for the "user" and "mentor" accounts. It covers the menu rows each
 * account sees, opening and closing the drawer, what each menu item opens, the preference and
 * logout buttons, and the profile and tutorial screens reached from the first item. Each test
 * first signs in and downloads the question bank. It then reads menu rows and the content frame as
 * the texts of their TextViews.
 */
package com.rendario.ma.disc.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendario.ma.disc.R;
import com.rendario.ma.disc.ScreenTestBase;
import com.rendario.ma.disc.activity.init.SyncAnswer;
import com.rendario.ma.disc.activity.login.LoginSocialActivity;
import com.rendario.ma.disc.activity.profile.ProfileActivity;
import com.rendario.ma.disc.database.adapter.UserDbAdapter;
import com.rendario.ma.disc.util.AuthenticationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends ScreenTestBase {
    /**
     * These ids come from the core library's R, where the drawer layout that MainActivity uses is
     * defined.
     */
    private static final int MENU = org.valteno.midas.core.R.id.main_menu;
    private static final int CONTENT = org.valteno.midas.core.R.id.content_frame;
    private static final int DRAWER = org.valteno.midas.core.R.id.left_drawer;
    /**
     * Used only to read the user table after the profile checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity main(String account) {
        // Each account's password is its name plus "-pass"; for example "mentor" signs in with
        // "mentor-pass".
        signIn(account, account + "-pass");
        return downloadBank();
    }

    /**
     * Walks the tree depth first, so texts come out in layout order. Views that are neither text
     * views nor groups add nothing.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled row inflates each row afresh, so rows can be read without
            // the ListView ever being laid out.
            rows.addAll(texts(list.getAdapter().getView(i, null, list), new ArrayList<>()));
        }
        return rows;
    }

    private static List<String> shown(Activity main) {
        return texts(main.findViewById(CONTENT), new ArrayList<>());
    }

    private static void choose(Activity main, int position) {
        // The click goes through the list's item click listener, which NavigationDrawer forwards
        // to selectedItem with this position.
        shadowOf((ListView) main.findViewById(MENU)).performItemClick(position);
    }

    @Test
    public void userSeesTwoItemsUnderHome() {
        MainActivity main = main("user");
        assertEquals(asList("Mulai Test", "Lihat Hasil Test"), rows(main.findViewById(MENU)));
        // The home fragment's commit runs later, so the main looper is run until the hint text
        // appears in the content frame.
        waitFor(() -> shown(main).contains(main.getString(R.string.home_hint)));
    }

    @Test
    public void homeButtonShowsDrawerAndChoosingClosesIt() {
        MainActivity main = main("user");
        View drawer = main.findViewById(DRAWER);
        // The drawer starts hidden. Home shows it, and choosing any item hides it again.
        assertEquals(View.GONE, drawer.getVisibility());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        choose(main, 0);
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void mulaiTestOpensTutorialThatStartsQuestionsAfterDelay() {
        MainActivity main = main("user");
        choose(main, 0);
        TutorialTestActivity tutorial = next(main, TutorialTestActivity.class);
        tutorial.findViewById(R.id.button_start_test).performClick();
        // Back pressed after start was tapped must not leave the tutorial.
        tutorial.onBackPressed();
        // At 1499 ms nothing has happened yet; one more millisecond reaches 1500 ms, when
        // QuestionDiscActivity opens and the tutorial finishes.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertFalse(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        QuestionDiscActivity questions = next(tutorial, QuestionDiscActivity.class);
        assertTrue(tutorial.isFinishing());
        assertEquals("1", ((TextView) questions.findViewById(R.id.noSoal)).getText().toString());
    }

    @Test
    public void lihatHasilTestToastsUntilATestIsFinishedThenOpensItsResult() {
        MainActivity main = main("user");
        choose(main, 1);
        // With no session at all, the item only toasts.
        assertEquals("Anda belum melakukan ujian", ShadowToast.getTextOfLatestToast());
        int id = openSession("2", "user");
        choose(main, 1);
        // A session that is open but not ended still just toasts, which makes two toasts, and no
        // screen opens.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once the session is ended with a server ref, the item opens ResultActivity with that ref
        // as ref_id.
        endSession(id, "S-7");
        choose(main, 1);
        assertEquals("S-7", opened(main, ResultActivity.class).getStringExtra("ref_id"));
    }

    @Test
    public void mentorSeesThreeItemsAndKirimJawabanOpensSyncAnswer() {
        MainActivity main = main("mentor");
        assertEquals(asList("Mulai Test", "Kirim Jawaban", "Daftar User"), rows(main.findViewById(MENU)));
        choose(main, 1);
        opened(main, SyncAnswer.class);
    }

    @Test
    public void daftarUserListsFinishedParticipantsByNameAndTapOpensResult() {
        MainActivity main = main("mentor");
        // Budi ended under mentor "1", Ani is still open under "1" and Citra ended under "2", so
        // only Budi may be listed.
        endSession(openSession("1", "Budi"), "S-1");
        openSession("1", "Ani");
        endSession(openSession("2", "Citra"), "S-2");
        choose(main, 2);
        ListView[] list = new ListView[1];
        // The participant list fragment arrives later, so the test waits until android.R.id.list
        // exists in the content frame.
        waitFor(() -> (list[0] = main.findViewById(CONTENT).findViewById(android.R.id.list)) != null);
        assertEquals(asList("Budi"), rows(list[0]));
        shadowOf(list[0]).performItemClick(0);
        assertEquals("S-1", opened(main, ResultActivity.class).getStringExtra("ref_id"));
    }

    @Test
    public void preferenceShowsAboutAndClosesDrawer() {
        MainActivity main = main("user");
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        main.findViewById(org.valteno.midas.core.R.id.preference).performClick();
        // The about content shows exactly these two texts, and the preference button also hid the
        // drawer.
        waitFor(() -> shown(main).equals(asList("DISC", "1.0")));
        assertEquals(View.GONE, main.findViewById(DRAWER).getVisibility());
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        MainActivity main = main("mentor");
        main.findViewById(org.valteno.midas.core.R.id.logout).performClick();
        opened(main, LoginSocialActivity.class);
        // Logout clears the current user's id and finishes the main screen as well as opening
        // login.
        assertNull(AuthenticationUtils.getCurrentAuthentication().getUser().getId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileBlocksOnEachEmptyFieldAndTutorialBackLeavesBeforeStart() {
        MainActivity main = main("mentor");
        choose(main, 0);
        ProfileActivity profile = next(main, ProfileActivity.class);
        int[] fields = {R.id.edit_profile_name, R.id.edit_telephone, R.id.edit_email};
        int[] toasts = {R.string.empty_name, R.string.empty_phone, R.string.empty_email};
        // Each pass leaves one field empty and fills the other two with "x". Each save must give
        // exactly one toast, naming that field, and open no screen.
        for (int empty = 0; empty < 3; empty++) {
            for (int f = 0; f < 3; f++) {
                ((TextView) profile.findViewById(fields[f])).setText(f == empty ? "" : "x");
            }
            int before = ShadowToast.shownToastCount();
            profile.onOptionsItemSelected(new RoboMenuItem(R.id.item_save_profile));
            assertEquals(before + 1, ShadowToast.shownToastCount());
            assertEquals(profile.getString(toasts[empty]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(profile).getNextStartedActivity());
        }
        // None of the refused saves stored a user under id "1".
        assertNull(new UserDbAdapter(context).findById("1").getId());
        TutorialTestActivity tutorial = start(TutorialTestActivity.class, null);
        // Back before start was tapped finishes the tutorial at once, unlike in the delayed-start
        // test.
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }
}
