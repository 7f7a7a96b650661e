/*
 * Checks what the database adapters store and return. The first path goes through the real
 * screens: a mentor signs in, enters a participant, answers all 24 questions and ends the session.
 * Other tests check the signed-in user up to logout, and how the session list queries split rows
 * by end state, mentor, deletion and ref_id. ScreenTestBase's helpers sign in, open sessions and
 * end them.
 */
package com.rendario.ma.disc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.rendario.ma.disc.R;
import com.rendario.ma.disc.ScreenTestBase;
import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.QuestionDiscActivity;
import com.rendario.ma.disc.activity.TutorialTestActivity;
import com.rendario.ma.disc.activity.login.LoginSocialActivity;
import com.rendario.ma.disc.activity.profile.ProfileActivity;
import com.rendario.ma.disc.database.adapter.QuestionResponseDbAdapter;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.database.adapter.UserDbAdapter;
import com.rendario.ma.disc.entity.question.QuestionDetail;
import com.rendario.ma.disc.entity.response.QuestionResponse;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.entity.user.User;
import com.rendario.ma.disc.util.AuthenticationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

public class DataLayerTest extends ScreenTestBase {
    private final SessionDbAdapter sessions = new SessionDbAdapter(RuntimeEnvironment.getApplication());

    @Test
    public void mentorParticipantSessionAndAnswersAreStored() {
        // The mentor account gets the id "1", which the session's mentor id is checked against
        // below.
        signIn("mentor", "mentor-pass");
        MainActivity main = downloadBank();
        // The first row of the main menu opens ProfileActivity.
        shadowOf((ListView) main.findViewById(org.valteno.midas.core.R.id.main_menu)).performItemClick(0);
        ProfileActivity profile = next(main, ProfileActivity.class);
        ((TextView) profile.findViewById(R.id.edit_profile_name)).setText("Ani");
        ((TextView) profile.findViewById(R.id.edit_email)).setText("ani@example.org");
        ((TextView) profile.findViewById(R.id.edit_telephone)).setText("0812");
        // A user row with no session of its own, so the participant's and the session's row ids differ.
        new UserDbAdapter(profile).saveUser(new User());
        // Saving the profile stores the participant, opens a session for them and passes the
        // session's row id to the tutorial as sessionId.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.item_save_profile));
        TutorialTestActivity tutorial = next(profile, TutorialTestActivity.class);
        String id = String.valueOf(tutorial.getIntent().getIntExtra("sessionId", -1));

        Session s = sessions.findById(id);
        assertEquals(id, s.getId());
        assertEquals("Ani", s.getUser().getUsername());
        assertEquals("ani@example.org", s.getUser().getEmail());
        // The telephone entry is stored in the participant's password field.
        assertEquals("0812", s.getUser().getPassword());
        assertEquals("1", s.getMentor().getId());
        // "G1" is the question group taken from the downloaded bank.
        assertEquals("G1", s.getQuestionGroup().getId());
        assertNull(s.getRefId());
        // An open session has the end time 0, and getListSessionsByMentorId leaves it out.
        assertEquals(0, s.getEndTime().getTime());
        assertTrue(sessions.getListSessionsByMentorId("1").isEmpty());

        tutorial.findViewById(R.id.button_start_test).performClick();
        // Advances the main looper clock by 1.5 s, so that work posted with a delay after the
        // click runs.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        QuestionDiscActivity quiz = next(tutorial, QuestionDiscActivity.class);
        for (int q = 1; q <= 24; q++) {
            // For every question, the statement at m1 is picked as most and the one at l2 as
            // least.
            quiz.findViewById(R.id.m1).performClick();
            quiz.findViewById(R.id.l2).performClick();
            quiz.findViewById(R.id.button_next).performClick();
        }
        next(quiz, ProfileActivity.class);

        List<QuestionResponse> answers = new QuestionResponseDbAdapter(quiz).findBySessionId(id);
        assertEquals(24, answers.size());
        for (int q = 1; q <= 24; q++) {
            QuestionResponse r = answers.get(q - 1);
            assertEquals("Q" + q, r.getQuestion().getId());
            assertEquals("Q" + q + "-1", r.getQMost().getId());
            assertEquals("Q" + q + "-2", r.getQLeast().getId());
            // The bank's factors turn with the question number. For q = 1, (1+1)%4 = 2 gives S as
            // most and (1+3)%4 = 0 gives D as least; for q = 3 they are D and S.
            assertEquals("DISC".charAt((q + 1) % 4), r.getMost().name().charAt(0));
            assertEquals("DISC".charAt((q + 3) % 4), r.getLeast().name().charAt(0));
        }
        List<Session> ended = sessions.getListSessionsByMentorId("1");
        assertEquals(1, ended.size());
        assertEquals(id, ended.get(0).getId());
        assertEquals("Ani", ended.get(0).getUser().getUsername());
        // Ending the session wrote a positive end time, so the session now appears in the mentor's
        // list.
        assertTrue(sessions.findById(id).getEndTime().getTime() > 0);
    }

    @Test
    public void signedInUserAndRoleUntilLogout() {
        signIn("user", "user-pass");
        User user = AuthenticationUtils.getCurrentAuthentication().getUser();
        assertEquals("2", user.getId());
        assertEquals("user", user.getUsername());
        assertEquals("user@accounts.example", user.getEmail());
        assertEquals(1, user.getRoles().size());
        // The account "user" holds exactly one role, DISC_USER.
        assertEquals("DISC_USER", user.getRoles().iterator().next().getName());

        MainActivity main = start(MainActivity.class, null);
        main.findViewById(org.valteno.midas.core.R.id.logout).performClick();
        next(main, LoginSocialActivity.class);
        user = AuthenticationUtils.getCurrentAuthentication().getUser();
        // Logout clears the id, the name and the roles.
        assertNull(user.getId());
        assertNull(user.getUsername());
        assertTrue(user.getRoles().isEmpty());
    }

    @Test
    public void sessionListsKeepEndedActiveRowsSplitByRefIdAndCapped() {
        // Sessions are created in order, so their row ids rise in this order.
        int unsent = session("M", true, null);
        // An empty ref_id is counted as not yet sent, the same as null.
        int blankRef = session("M", true, "");
        int sent = session("M", true, "S1");
        int sentLater = session("M", true, "S2");
        session("M", false, null);
        session("M", false, "S3");
        int voided = session("M", true, null);
        // Deleting a session removes it from every list below.
        assertEquals(Integer.valueOf(1), sessions.deleteSession(String.valueOf(voided)));
        int last = session("N", true, null);
        // Ending a session id that does not exist changes 0 rows.
        assertEquals(Integer.valueOf(0), sessions.endSession(999));
        QuestionResponseDbAdapter responses = new QuestionResponseDbAdapter(RuntimeEnvironment.getApplication());
        // Saves one response for every id from 1 to last, so that open, deleted and other-mentor
        // sessions have responses that the query must skip.
        for (int id = 1; id <= last; id++) {
            QuestionResponse r = new QuestionResponse();
            r.getSession().setId(String.valueOf(id));
            r.getQuestion().setId("1");
            r.getQMost().setId("1");
            r.getQLeast().setId("2");
            r.setMost(QuestionDetail.DISC.D);
            r.setLeast(QuestionDetail.DISC.C);
            responses.saveQuestionResponse(r);
        }
        List<Integer> pending = new ArrayList<>();
        for (QuestionResponse r : responses.getListQResponses(10, "M")) {
            pending.add(Integer.valueOf(r.getSession().getId()));
        }
        // Pending responses come only from mentor M's ended sessions whose ref_id is null or
        // empty.
        assertEquals(List.of(unsent, blankRef), pending);

        // Lists every ended session of the mentor, sent or not, in ascending id order.
        assertEquals(List.of(unsent, blankRef, sent, sentLater), ids(sessions.getListSessionsByMentorId("M")));
        assertEquals(List.of(unsent, blankRef), ids(sessions.getListSessionsRefsNull(10, "M")));
        // A limit of 1 keeps the oldest unsent session, which is the one SyncSessionJob sends.
        assertEquals(List.of(unsent), ids(sessions.getListSessionsRefsNull(1, "M")));
        List<Session> withRefs = sessions.getListSessionsWithRefs(10, "M");
        // Sessions with a ref_id come newest first, and the empty ref_id does not count as one.
        assertEquals(List.of(sentLater, sent), ids(withRefs));
        assertEquals("S2", withRefs.get(0).getRefId());
        assertEquals(List.of(sentLater), ids(sessions.getListSessionsWithRefs(1, "M")));
        assertNull(sessions.findRefIdById(String.valueOf(unsent)));
        // findRefIdById returns the stored value as it is: null stays null and an empty string
        // stays empty.
        assertEquals("", sessions.findRefIdById(String.valueOf(blankRef)));
    }

    /**
     * Creates a session for the mentor and, if ended is true, ends it and stores refId. An open
     * session that has a refId gets the ref_id written directly.
     */
    private int session(String mentor, boolean ended, String refId) {
        int id = openSession(mentor, "p");
        if (ended) {
            endSession(id, refId);
        } else if (refId != null) {
            // updateRefIdBySessionId finds the row by refId and writes id into its ref_id, which
            // is why the two setters look swapped.
            Session s = new Session();
            s.setId(refId);
            s.setRefId(String.valueOf(id));
            sessions.updateRefIdBySessionId(s);
        }
        return id;
    }

    /**
     * Turns the string ids into Integers, so they compare equal to the ints returned by session.
     */
    private static List<Integer> ids(List<Session> list) {
        List<Integer> ids = new ArrayList<>();
        for (Session s : list) {
            ids.add(Integer.valueOf(s.getId()));
        }
        return ids;
    }
}
