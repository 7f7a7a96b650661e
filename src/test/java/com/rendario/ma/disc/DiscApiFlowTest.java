/*
 * Drives the DISC app end to end against the sign-in and API servers started by ScreenTestBase.
 * The tests sign in, download the question bank through InitializeActivity, and answer all 24
 * questions with a fixed pattern. They then check the stored sessions and responses, the numbers
 * ResultActivity puts into its result page URL, and how downloading, sending and syncing recover
 * when the API is stopped and restarted. Hold parks question-detail downloads on their job
 * threads, so a test can stop the API between two of them.
 */
package com.rendario.ma.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendario.ma.disc.activity.QuestionDiscActivity;
import com.rendario.ma.disc.activity.ResultActivity;
import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.init.InitializeActivity;
import com.rendario.ma.disc.activity.init.SyncAnswer;
import com.rendario.ma.disc.activity.profile.ProfileActivity;
import com.rendario.ma.disc.database.adapter.QuestionDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionDetailDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionResponseDbAdapter;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.entity.question.QuestionDetail;
import com.rendario.ma.disc.entity.response.QuestionResponse;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.event.GenericEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DiscApiStub;

public class DiscApiFlowTest extends ScreenTestBase {
    /**
     * The four most and the four least buttons, in statement order, so one index names the same
     * statement in both arrays.
     */
    private static final int[] MOST = {R.id.m1, R.id.m2, R.id.m3, R.id.m4};
    private static final int[] LEAST = {R.id.l1, R.id.l2, R.id.l3, R.id.l4};

    private static Context app() {
        return DiscApplication.getInstance();
    }

    /**
     * Only the latest toast is compared, so an earlier matching toast that was followed by another
     * does not count.
     */
    private static boolean toasted(int text) {
        return app().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Picks, for question r, the statement whose most is D and the one whose least is C (stand-in's rule). */
    private static void answer(QuestionDiscActivity q) {
        for (int r = 1; r <= 24; r++) {
            // For r = 1, 2, 3, 4, m is 2, 1, 0, 3 and the least index (m + 2) % 4 is 0, 3, 2, 1,
            // then the cycle repeats. Most and least are therefore never the same statement, and
            // next is accepted every round.
            int m = 3 - r % 4;
            q.findViewById(MOST[m]).performClick();
            q.findViewById(LEAST[(m + 2) % 4]).performClick();
            q.findViewById(R.id.button_next).performClick();
        }
    }

    private QuestionDiscActivity userTakesTest() {
        signIn("user", "user-pass");
        downloadBank();
        QuestionDiscActivity q = start(QuestionDiscActivity.class, null);
        answer(q);
        return q;
    }

    private static Map<String, String> loadedPage(ResultActivity r) {
        WebView web = r.findViewById(R.id.webview);
        // The page URL is loaded only after the result work arrives on the main looper, so the
        // looper is run until the WebView has a loaded URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/result_disc.html?"));
        Map<String, String> params = new HashMap<>();
        // The query after '?' is split on '&' and then '=', skipping empty pairs such as the one
        // after a trailing '&'; for example "...?mostD=24&mostI=0" gives mostD 24 and mostI 0.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (!pair.isEmpty()) {
                params.put(pair.split("=")[0], pair.split("=")[1]);
            }
        }
        return params;
    }

    private static void assertCounts(Map<String, String> p) {
        // Every session answered by answer() must give exactly these values, so one table serves
        // the first result, the earlier session's chart and the resubmitted result.
        String[][] expected = {{"mostD", "24"}, {"mostI", "0"}, {"leastC", "24"}, {"leastS", "0"},
                {"changeD", "24"}, {"changeC", "-24"}, {"changeI", "0"}, {"totalMost", "24"}, {"totalLeast", "24"},
                {"mapMDAtas", "144"}, {"mapMIBawah", "48"}, {"mapLCAtas", "144"}, {"mapCCBawah", "192"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], p.get(e[0]));
        }
    }

    @Test
    public void initializeDownloadsBankAndOpensMain() {
        signIn("user", "user-pass");
        downloadBank();
        assertTrue(app().getSharedPreferences("APP_SERVER", Context.MODE_PRIVATE).getBoolean("has_sync", false));
        List<Integer> ids = new QuestionDbAdapter(app()).getAllId();
        assertEquals(24, ids.size());
        for (Integer id : ids) {
            assertEquals(4, new QuestionDetailDbAdapter(app()).findByQuestionId(String.valueOf(id)).size());
        }
        // Joins most then least of each of the rank 1 question's four details, giving eight
        // letters in the order they are stored.
        StringBuilder rank1 = new StringBuilder();
        String q1 = new QuestionDbAdapter(app()).findByRank("1").getId();
        for (QuestionDetail d : new QuestionDetailDbAdapter(app()).findByQuestionId(q1)) {
            rank1.append(d.getMost()).append(d.getLeast());
        }
        assertEquals("SCCDDIIS", rank1.toString());
    }

    @Test
    public void initializeFailsWhileApiDownAndRetryWorksOnceUp() throws Exception {
        signIn("user", "user-pass");
        // With the API stopped before InitializeActivity starts, the very first download fails.
        discApi.stop();
        InitializeActivity init = start(InitializeActivity.class, null);
        waitFor(() -> toasted(R.string.failed_receive));
        View retry = init.findViewById(R.id.button_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A failed download must open no screen; only the retry button moves on.
        assertTrue(shadowOf(init).getNextStartedActivity() == null);
        // The new server is kept in discApi so that stopAll stops this one and not the stopped
        // one.
        discApi = DiscApiStub.start();
        retry.performClick();
        next(init, MainActivity.class);
        assertEquals(24, new QuestionDbAdapter(app()).getAllId().size());
    }

    /** Lets the first question-detail downloads run and holds the others on their job threads until released. */
    public static class Hold {
        /**
         * through is how many detail-download starts pass before the rest block, started counts
         * those starts, release opens every block at once, and saved counts detail successes seen
         * on the main thread.
         */
        private final int through;
        private final AtomicInteger started = new AtomicInteger();
        private final CountDownLatch release = new CountDownLatch(1);
        private int saved;

        Hold(int through) {
            this.through = through;
            EventBus.getDefault().register(this);
        }

        public void onEvent(GenericEvent.RequestInProgress event) throws InterruptedException {
            // EventBus delivers onEvent on the posting thread, so await parks the job thread that
            // posted the event, never the main looper. Only process id 3 events are counted.
            if (event.getProcessId() == 3 && started.incrementAndGet() > through) {
                release.await();
            }
        }

        public void onEventMainThread(GenericEvent.RequestSuccess event) {
            saved += event.getProcessId() == 3 ? 1 : 0;
        }
    }

    @Test
    public void retryAfterADetailFailedWaitsForEveryDetailOfTheNewDownload() throws Exception {
        // 23 details pass and the 24th waits, so after the API is stopped, releasing it makes
        // exactly that last request fail.
        Hold first = new Hold(23);
        InitializeActivity init = start(InitializeActivity.class, null);
        waitFor(() -> first.saved == 23);
        discApi.stop();
        first.release.countDown();
        waitFor(() -> toasted(R.string.failed_receive));
        discApi = DiscApiStub.start();
        // The first Hold stays registered, but its latch is already open, so only this one blocks:
        // one detail passes and the others wait.
        Hold retry = new Hold(1);
        init.findViewById(R.id.button_retry).performClick();
        waitFor(() -> retry.saved == 1);
        // The earlier download already saved 23 details, yet MainActivity must not open while the
        // new download's own details are still held.
        assertNull(shadowOf(init).getNextStartedActivity());
        retry.release.countDown();
        next(init, MainActivity.class);
        // All 24 detail successes of the new download reached the main thread before MainActivity
        // opened.
        assertEquals(24, retry.saved);
    }

    @Test
    public void fullTestSavesTwentyFourResponsesAndEndsSession() {
        QuestionDiscActivity q = userTakesTest();
        assertEquals(ResultActivity.class.getName(),
                shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        assertTrue(q.isFinishing());
        // The signed-in "user" account's session is stored under mentor id "2", and it must be the
        // only one there.
        List<Session> ended = new SessionDbAdapter(app()).getListSessionsByMentorId("2");
        assertEquals(1, ended.size());
        List<QuestionResponse> responses = new QuestionResponseDbAdapter(app()).findBySessionId(ended.get(0).getId());
        assertEquals(24, responses.size());
        for (QuestionResponse r : responses) {
            assertEquals(QuestionDetail.DISC.D, r.getMost());
            assertEquals(QuestionDetail.DISC.C, r.getLeast());
        }
    }

    @Test
    public void nextIsRefusedWithoutMostAndLeastOrWithTheSameStatement() {
        signIn("user", "user-pass");
        downloadBank();
        QuestionDiscActivity q = start(QuestionDiscActivity.class, null);
        TextView number = q.findViewById(R.id.noSoal);
        assertEquals("Pernyataan 1 dari pertanyaan 1", ((TextView) q.findViewById(R.id.soal1)).getText().toString());
        // Next with nothing picked, then with only a most, is refused with the same toast.
        q.findViewById(R.id.button_next).performClick();
        assertTrue(toasted(R.string.most_least_required));
        q.findViewById(R.id.m2).performClick();
        q.findViewById(R.id.button_next).performClick();
        assertTrue(toasted(R.string.most_least_required));
        q.findViewById(R.id.l2).performClick();
        // Most and least on the same statement is refused with a different toast, and the number
        // stays at "1".
        q.findViewById(R.id.button_next).performClick();
        assertTrue(toasted(R.string.most_least_not_same));
        assertEquals("1", number.getText().toString());
        q.findViewById(R.id.l3).performClick();
        q.findViewById(R.id.button_next).performClick();
        assertEquals("2", number.getText().toString());
    }

    @Test
    public void resultSendsSessionAndShowsCountsFromAnswers() {
        ResultActivity r = next(userTakesTest(), ResultActivity.class);
        assertCounts(loadedPage(r));
        // Sending the first session gives it server id "S1".
        assertEquals("S1", new SessionDbAdapter(app()).getListSessionsWithRefs(1, "2").get(0).getRefId());
    }

    @Test
    public void resultOfAnEarlierSessionShowsItsOwnChart() {
        userTakesTest();
        QuestionDiscActivity second = start(QuestionDiscActivity.class, null);
        for (int r = 1; r <= 24; r++) {
            second.findViewById(R.id.m1).performClick();
            second.findViewById(R.id.l2).performClick();
            second.findViewById(R.id.button_next).performClick();
        }
        // start(...) is evaluated once when the method reference is made, so waitFor polls the one
        // SyncAnswer screen it started until it finishes.
        waitFor(start(SyncAnswer.class, null)::isFinishing);
        assertEquals("S2", new SessionDbAdapter(app()).getListSessionsWithRefs(1, "2").get(0).getRefId());
        // The latest session now has ref "S2" and other answers, yet ref_id "S1" must still show
        // the first session's counts.
        assertCounts(loadedPage(start(ResultActivity.class,
                new Intent(app(), ResultActivity.class).putExtra("ref_id", "S1"))));
    }

    @Test
    public void resultOffersResubmitWhenSendingFailsAndOkResubmits() throws Exception {
        QuestionDiscActivity q = userTakesTest();
        // The API goes down after the answers are stored, so only ResultActivity's send fails.
        discApi.stop();
        ResultActivity r = next(q, ResultActivity.class);
        AlertDialog[] dialog = new AlertDialog[1];
        // The array lets the lambda keep the dialog it found. The loop runs until that dialog is
        // showing with the resubmit message.
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
                && "Resubmit result?".equals(String.valueOf(shadowOf(dialog[0]).getMessage())));
        // A failed send leaves the session with no server ref.
        assertTrue(new SessionDbAdapter(app()).getListSessionsWithRefs(1, "2").isEmpty());
        discApi = DiscApiStub.start();
        // OK resends the session, and the result page then loads with the same counts.
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertCounts(loadedPage(r));
    }

    @Test
    public void syncAnswerSendsEveryEndedSessionOfMentorAndCloses() {
        signIn("mentor", "mentor-pass");
        downloadBank();
        for (int i = 0; i < 2; i++) {
            // Each session is opened under mentor "1" for a new participant and passed to the
            // questions through the "sessionId" extra.
            int id = openSession("1", "peserta" + i);
            QuestionDiscActivity q = start(QuestionDiscActivity.class,
                    new Intent(app(), QuestionDiscActivity.class).putExtra("sessionId", id));
            answer(q);
            // For a mentor's session, finishing the questions opens ProfileActivity for the next
            // participant instead of ResultActivity.
            assertEquals(ProfileActivity.class.getName(),
                    shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        }
        SessionDbAdapter sessions = new SessionDbAdapter(app());
        // Both ended sessions still have no server ref before syncing.
        assertEquals(2, sessions.getListSessionsRefsNull(5, "1").size());
        SyncAnswer sync = start(SyncAnswer.class, null);
        waitFor(sync::isFinishing);
        List<String> refs = new ArrayList<>();
        for (Session s : sessions.getListSessionsByMentorId("1")) {
            refs.add(s.getRefId());
        }
        // SyncAnswer sends both sessions and the server refs come back as S1 and S2 in list order.
        assertEquals("[S1, S2]", refs.toString());
    }
}
