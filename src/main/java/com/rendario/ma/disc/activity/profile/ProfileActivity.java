/*
 * Collects a name, email and telephone entry and, when none is empty, stores them as a new user
 * row, opens a session for that user with the currently authenticated user as mentor, and hands
 * the session's id to TutorialTestActivity. onCreate binds the three text views that saveProfile
 * reads later, and the save menu item is the only path into saveProfile.
 */
package com.rendario.ma.disc.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.TutorialTestActivity;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.database.adapter.UserDbAdapter;
import com.rendario.ma.disc.entity.Authentication;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.entity.user.User;
import com.rendario.ma.disc.util.AuthenticationUtils;

import java.util.Date;

import org.valteno.midas.core.defaults.DefaultActivity;

public class ProfileActivity extends DefaultActivity{
	private SessionDbAdapter sessionDbAdapter;
	private UserDbAdapter userDbAdapter;
	private Activity activity;
	/**
	 * Set in onCreate from the input_profile layout; saveProfile reads all three, so it cannot run
	 * before onCreate has bound them.
	 */
	private TextView textName, textEmail, textTelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_profile);
		getActionBar().setTitle("Profile");
		
		activity = this;
		userDbAdapter = new UserDbAdapter(activity);
		sessionDbAdapter = new SessionDbAdapter(activity);
		
		textName = (TextView) findViewById(R.id.edit_profile_name);
		textEmail = (TextView) findViewById(R.id.edit_email);
		textTelp = (TextView) findViewById(R.id.edit_telephone);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_profile, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The save item is handled here and reported as consumed; any other item goes to the
		// superclass.
		case R.id.item_save_profile:
			saveProfile();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	private void saveProfile() {
		int saveProfile = 1;
		
		// The three checks are separate ifs rather than an else-if chain, so each empty field
		// shows its own toast; for example, an empty name and email give two toasts and block the
		// save.
		if (textName.getText().length() == 0) {
			Toast.makeText(activity, getString(R.string.empty_name), Toast.LENGTH_LONG).show();
			saveProfile = 0;
		}
		
		if (textTelp.getText().length() == 0) {
			Toast.makeText(activity, getString(R.string.empty_phone), Toast.LENGTH_LONG).show();
			saveProfile = 0;
		}
			
		if (textEmail.getText().length() == 0) {
			Toast.makeText(activity, getString(R.string.empty_email), Toast.LENGTH_LONG).show();
			saveProfile = 0;	
		}
		
		if (saveProfile == 1) {
			Authentication auth = AuthenticationUtils.getCurrentAuthentication();
			User user = new User();
			Session session = new Session();
			User mentor = new User();
			
			// Only the mentor's id is filled in, taken from the authenticated user, so the session
			// row points at that user as mentor.
			mentor.setId(auth.getUser().getId());
			user.setUsername(textName.getText().toString());
			user.setEmail(textEmail.getText().toString());
			user.setPassword(textTelp.getText().toString());
			
			// The new user row id becomes the session's user id; the "sessionId" extra carries the
			// new session's row id.
			int userId = userDbAdapter.saveUser(user);
			
			session.setStartTime(new Date());
			// Every session created here is tied to question group id "1".
			session.getQuestionGroup().setId("1");
			session.setMentor(mentor);
			session.getUser().setId(String.valueOf(userId));
			
			int sessionId = sessionDbAdapter.createSession(session);
			
			Bundle extras = new Bundle();
			extras.putInt("sessionId", sessionId);
			
			startActivity(new Intent(this, TutorialTestActivity.class).putExtras(extras));
			// finish removes this form from the back stack, so pressing Back in the tutorial does
			// not return to it.
			finish();			
		}
	}
	
}
