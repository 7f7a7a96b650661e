/*
 * Runs one pass of the test. It shows a stored question with four statements, makes the user pick
 * one as most and a different one as least, and saves each pair of picks as a response under a
 * session. onCreate wires the views, loads the question of rank 1 and gets a session id; a mentor
 * receives that id in the intent, and anyone else gets it by storing a new user and session. Each
 * press of the next button goes through setNextBtn, which checks the picks, saves them with
 * saveAnswer and loads the next rank through initQuestion; after rank 24 it ends the session and
 * leaves for the profile or result screen. The text view and radio button arrays share indexes
 * with the loaded detail list.
 */
package com.rendario.ma.disc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.profile.ProfileActivity;
import com.rendario.ma.disc.database.adapter.QuestionDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionDetailDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionResponseDbAdapter;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.database.adapter.UserDbAdapter;
import com.rendario.ma.disc.entity.Authentication;
import com.rendario.ma.disc.entity.question.Question;
import com.rendario.ma.disc.entity.question.QuestionDetail;
import com.rendario.ma.disc.entity.response.QuestionResponse;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.entity.user.Role;
import com.rendario.ma.disc.entity.user.User;
import com.rendario.ma.disc.util.AuthenticationUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.valteno.midas.core.defaults.DefaultActivity;

public class QuestionDiscActivity extends DefaultActivity {

    /**
     * The question now on screen; saveAnswer stores it with the picks, so it must still hold the
     * answered question when saveAnswer runs.
     */
    private Question question;
    /**
     * Statements of the current question, read by index: entry i fills questions[i] and backs
     * mosts[i] and leasts[i].
     */
    private List<QuestionDetail> details;
    private QuestionDbAdapter questionDbAdapter;
    private QuestionDetailDbAdapter detailDbAdapter;
    private QuestionResponseDbAdapter responseDbAdapter;
    private SessionDbAdapter sessionDbAdapter;
    private UserDbAdapter userDbAdapter;
    private RadioButton[] mosts;
    private RadioButton[] leasts;
    private TextView noSoal;
    private Button nextBtn;
    private TextView[] questions;
    /**
     * Rank of the question on screen, counted from 1. It is raised before saving, so after a valid
     * press it already names the next question.
     */
    private int nomorSoal = 1;
    /**
     * Set at the end of onCreate, before any press can save an answer.
     */
    private int sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_disc);
        getActionBar().setTitle(getString(R.string.test));
        questionDbAdapter = new QuestionDbAdapter(this);
        detailDbAdapter = new QuestionDetailDbAdapter(this);
        responseDbAdapter = new QuestionResponseDbAdapter(this);
        sessionDbAdapter = new SessionDbAdapter(this);
        userDbAdapter = new UserDbAdapter(this);

        noSoal = (TextView) findViewById(R.id.noSoal);
        questions = new TextView[]{
                (TextView) findViewById(R.id.soal1),
                (TextView) findViewById(R.id.soal2),
                (TextView) findViewById(R.id.soal3),
                (TextView) findViewById(R.id.soal4)
        };

        mosts = new RadioButton[]{
                (RadioButton) findViewById(R.id.m1),
                (RadioButton) findViewById(R.id.m2),
                (RadioButton) findViewById(R.id.m3),
                (RadioButton) findViewById(R.id.m4)
        };
        // Each array acts as a single-choice group: a tap clears all four buttons of that array
        // and then checks the tapped one, so the most and least picks stay independent.
        for (RadioButton r : mosts) {
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRadioSelection(mosts);
                    ((RadioButton) v).setChecked(true);
                }
            });
        }

        leasts = new RadioButton[]{
                (RadioButton) findViewById(R.id.l1),
                (RadioButton) findViewById(R.id.l2),
                (RadioButton) findViewById(R.id.l3),
                (RadioButton) findViewById(R.id.l4)
        };
        for (RadioButton r : leasts) {
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRadioSelection(leasts);
                    ((RadioButton) v).setChecked(true);
                }
            });
        }
        nextBtn = (Button) findViewById(R.id.button_next);
        // Rank 1 is shown and loaded before any press.
        noSoal.setText(String.valueOf(nomorSoal));
        initQuestion(nomorSoal);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextBtn(nextBtn);
            }
        });

        // Without roles, or with a first role other than DISC_MENTOR, a new personal session is
        // created.
        if (!AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().isEmpty()) {
            // only the first role decides how the session is obtained
            Iterator<Role> iterator = AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().iterator();
            if (iterator.hasNext()) {
                Role role = iterator.next();
                if (role.getName().equals("DISC_MENTOR")) {
                    // A missing extras bundle is swapped for an empty one, so a missing sessionId
                    // reads as 0 from Bundle.getInt instead of throwing.
                    sessionId = (getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras()).getInt("sessionId");
                } else {
                    sessionId = createSessionPersonal();
                }
            }
        } else {
            sessionId = createSessionPersonal();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back cannot leave an unfinished test; the toast
        // is all it does.
        Toast.makeText(this, getString(R.string.on_progress_test), Toast.LENGTH_LONG).show();
    }

    private void clearRadioSelection(RadioButton[] radioButtons) {
        for (RadioButton r : radioButtons) {
            r.setChecked(false);
        }
    }

    /**
     * Returns the index of the first checked button, or -1 if none is checked; with only the third
     * button checked it returns 2.
     */
    private int getCheckedRadioIndex(RadioButton[] radioButtons) {
        int i = 0;
        for (RadioButton r : radioButtons) {
            if (r.isChecked()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private void initQuestion(int rank) {
        // The rank is passed as a string. details must hold at least four entries, or get(i)
        // throws for a text view that has no statement.
        question = questionDbAdapter.findByRank(String.valueOf(rank));
        details = detailDbAdapter.findByQuestionId(question.getId());
        int i = 0;
        for (TextView t : questions) {
            t.setText(details.get(i).getDescription());
            i++;
        }
    }

    /**
     * Assigns the button to the field again; the caller passes the same button that onCreate
     * stored.
     */
    public void setNextBtn(Button nextBtn) {
        this.nextBtn = nextBtn;
        int selectedMost = getCheckedRadioIndex(mosts);
        int selectedLeast = getCheckedRadioIndex(leasts);
        // While a pick is missing, or both picks share an index, nothing is counted or saved and
        // the radios stay as set.
        if ((selectedMost == -1) || (selectedLeast == -1)) { // tidak ada yang di tick
            Toast.makeText(this, getString(R.string.most_least_required), Toast.LENGTH_SHORT).show();
        } else if (selectedMost == selectedLeast) {
            Toast.makeText(this, getString(R.string.most_least_not_same), Toast.LENGTH_SHORT).show();
        } else {
            // For example, on question 23 a valid press makes the count 24, saves the picks for 23
            // and loads 24 with the finish label; the next press makes it 25, saves the picks for
            // 24 and ends the session.
            nomorSoal++;
            if (nomorSoal < 24) {
                noSoal.setText(String.valueOf(nomorSoal));
                // saveAnswer must run before initQuestion, because it reads the question and
                // details of the question just answered.
                saveAnswer(selectedMost, selectedLeast);
                initQuestion(nomorSoal);
            } else if (nomorSoal == 24) {
                noSoal.setText(String.valueOf(nomorSoal));
                nextBtn.setText(getString(R.string.finish_button));
                saveAnswer(selectedMost, selectedLeast);
                initQuestion(nomorSoal);
            } else if (nomorSoal > 24) {
                saveAnswer(selectedMost, selectedLeast);
                // The session is closed only after the last answer is saved.
                sessionDbAdapter.endSession(sessionId);
                if (!AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().isEmpty()) {
                    // only the first role decides the next screen
                    Iterator<Role> iterator = AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().iterator();
                    if (iterator.hasNext()) {
                        Role role = iterator.next();
                        if (role.getName().equals("DISC_MENTOR")) {
                            Intent intent = new Intent(QuestionDiscActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(QuestionDiscActivity.this, ResultActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(QuestionDiscActivity.this, ResultActivity.class);
                    startActivity(intent);
                }
                // After finish the radio clearing below still runs on the closing screen.
                finish();
            }
            // Clears both groups so the next question starts with no pick.
            clearRadioSelection(mosts);
            clearRadioSelection(leasts);
        }
    }

    private Integer saveAnswer(int selectedMost, int selectedLeast) {
        QuestionResponse response = new QuestionResponse();
        // The indexes follow the same order as details, so each one points at the statement the
        // user picked.
        QuestionDetail qMost = details.get(selectedMost);
        QuestionDetail qLeast = details.get(selectedLeast);

        // Serialization only feeds the log; if it fails the stack trace is printed and saving goes
        // on.
        try {
            Log.d("most", DiscApplication.getObjectMapper().writeValueAsString(qMost));
            Log.d("least", DiscApplication.getObjectMapper().writeValueAsString(qLeast));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        response.getSession().setId(String.valueOf(sessionId));
        response.setQuestion(question);
        response.setQMost(qMost);
        response.setQLeast(qLeast);
        // The most score comes from the statement picked as most and the least score from the
        // statement picked as least; each detail holds both values.
        response.setMost(qMost.getMost());
        response.setLeast(qLeast.getLeast());

        // setNextBtn ignores the returned value.
        return responseDbAdapter.saveQuestionResponse(response);
    }

    /**
     * Stores the logged-in user's username and email as a new user row. It then creates a session
     * whose mentor is the logged-in user id and whose user is that new row, started now with
     * question group id 1, and returns the id createSession gives.
     */
    private int createSessionPersonal() {
        Authentication authentication = AuthenticationUtils.getCurrentAuthentication();
        User user = new User();
        Session session = new Session();
        User mentor = new User();

        mentor.setId(authentication.getUser().getId());
        user.setUsername(authentication.getUser().getUsername());
        user.setEmail(authentication.getUser().getEmail());

        // The id assigned to the new row is what links the session to this copy of the user.
        int userId = userDbAdapter.saveUser(user);

        session.setStartTime(new Date());
        session.getQuestionGroup().setId("1");
        session.setMentor(mentor);
        session.getUser().setId(String.valueOf(userId));

        return sessionDbAdapter.createSession(session);
    }
}
