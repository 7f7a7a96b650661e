/*
 * Adapts a list of Session objects to list rows: ViewHolder creates a UserListHolder, findView
 * fills its userName from the row view's text_user_name, and createdView writes the username of
 * the session's user into it.
 */
package com.rendario.ma.disc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rendario.ma.disc.R;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.holder.UserListHolder;

import java.util.List;

import org.valteno.midas.core.defaults.DefaultAdapter;

public class UserListAdapter extends DefaultAdapter<Session, UserListHolder> {

	public UserListAdapter(Context context, int containerViewId,
			List<Session> contents) {
		super(context, containerViewId, contents);
	}

	@Override
	public UserListHolder ViewHolder() {
		return new UserListHolder();
	}

	@Override
	public void findView(UserListHolder holder, View v) {
		holder.userName = (TextView) v.findViewById(R.id.text_user_name);
	}

	@Override
	public void createdView(UserListHolder holder, Session content) {
		holder.userName.setText(content.getUser().getUsername());
	}

}
