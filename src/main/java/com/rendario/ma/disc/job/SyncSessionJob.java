package com.rendario.ma.disc.job;

import android.content.Context;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.database.adapter.QuestionResponseDbAdapter;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.entity.response.QuestionResponse;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.event.GenericEvent;
import com.rendario.ma.disc.util.AuthenticationUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Sends the signed-in user's oldest ended session that the server does not have yet, then its
 * responses (success 2 for each), and keeps the server's id as the session's ref_id (success 11).
 * Success 10 when no such session is left; failure 100 when sending fails.
 */
public class SyncSessionJob extends DiscJob {
    private Session session;

    public SyncSessionJob() {
        super(11, 100);
    }

    @Override
    public void onRun() throws Throwable {
        List<Session> sessions = new SessionDbAdapter(DiscApplication.getInstance())
                .getListSessionsRefsNull(1, AuthenticationUtils.getCurrentAuthentication().getUser().getId());
        if (sessions.isEmpty()) {
            EventBus.getDefault().post(new GenericEvent.RequestSuccess(10, null));
        } else {
            session = sessions.get(0);
            super.onRun();
        }
    }

    @Override
    protected Object request() throws Exception {
        Context context = DiscApplication.getInstance();
        String sessionId = session.getId();
        String refId = post("/sessions", session).get("id").asText();

        for (QuestionResponse response : new QuestionResponseDbAdapter(context).findBySessionId(sessionId)) {
            EventBus.getDefault().post(new GenericEvent.RequestInProgress(2));
            response.getSession().setId(refId);
            post("/sessions/" + refId + "/responses", response);
            EventBus.getDefault().post(new GenericEvent.RequestSuccess(2, null));
        }

        // updateRefIdBySessionId matches the row by refId and writes id into its ref_id.
        session.setRefId(sessionId);
        session.setId(refId);
        new SessionDbAdapter(context).updateRefIdBySessionId(session);
        return null;
    }
}
