/*
 * Reads the sessions from the local database once, when the host activity is created, and hands
 * them to UserListAdapter. A tap sends the chosen session on to ResultActivity.
 */
package com.rendario.ma.disc.fragment;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.ResultActivity;
import com.rendario.ma.disc.adapter.UserListAdapter;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.util.AuthenticationUtils;

/**
 * The signed-in mentor's finished sessions by participant name; a tap opens that session's result.
 */
public class UserListFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SessionDbAdapter sessionDbAdapter = new SessionDbAdapter(getActivity());
        // The list is read on the UI thread and never refreshed, so a session finished later
        // appears only when the fragment is created again.
        setListAdapter(new UserListAdapter(getActivity(), R.layout.adapter_user_list,
                sessionDbAdapter.getListSessionsByMentorId(AuthenticationUtils.getCurrentAuthentication().getUser().getId())));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Session session = (Session) list.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), ResultActivity.class);
        // The server id is passed because ResultJob and ResultChartJob address a session by refId
        // in their paths.
        intent.putExtra("ref_id", session.getRefId());
        startActivity(intent);
    }
}
