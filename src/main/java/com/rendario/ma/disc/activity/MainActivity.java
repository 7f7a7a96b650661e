/*
 * Builds the navigation drawer of the home screen and routes drawer taps, choosing both by the
 * name of the logged-in user's first role. navigationAdapter adds the menu entries, and
 * selectedItem maps a tapped position back to an action, so the two must list the same entries in
 * the same order for each role. A user whose first role is DISC_MENTOR gets three entries, which
 * open the profile screen, the answer-sync screen or the user list. Anyone else gets two entries,
 * which open the test tutorial or the result of a stored session. The home fragment is shown
 * first, and logout returns to the login screen.
 */
package com.rendario.ma.disc.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.init.SyncAnswer;
import com.rendario.ma.disc.activity.login.LoginSocialActivity;
import com.rendario.ma.disc.activity.profile.ProfileActivity;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.entity.user.Role;
import com.rendario.ma.disc.fragment.AboutFragment;
import com.rendario.ma.disc.fragment.HomeFragment;
import com.rendario.ma.disc.fragment.UserListFragment;
import com.rendario.ma.disc.util.AuthenticationUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.valteno.midas.core.drawer.Navigation;
import org.valteno.midas.core.drawer.NavigationDrawer;
import org.valteno.midas.core.drawer.NavigationDrawerAdapter;

public class MainActivity extends NavigationDrawer {
    /**
     * Created in onCreate; selectedItem uses it to look up the sessions stored for the current
     * user id.
     */
    private SessionDbAdapter sessionDbAdapter;
    /**
     * Refilled on each drawer tap by a user with roles; it starts empty so the size check in
     * selectedItem never meets null.
     */
    private List<Session> sessionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_name));
        sessionDbAdapter = new SessionDbAdapter(this);
    }

    @Override
    public Fragment mainFragment() {
        return new HomeFragment();
    }

    @Override
    public void navigationAdapter(NavigationDrawerAdapter adapter) {
        // A user with no roles falls through to the same two entries a non-mentor gets.
        if (!AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().isEmpty()) {
            // only the first role decides the menu
            Iterator<Role> iterator = AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().iterator();
            if (iterator.hasNext()) {
                Role role = iterator.next();
                // The role name is compared exactly, case included; any other name is treated as a
                // regular test taker.
                if (role.getName().equals("DISC_MENTOR")) {
                    // The order of these calls sets the positions selectedItem checks, here 0, 1
                    // and 2.
                    adapter.addNavigation(new Navigation("Mulai Test", Navigation.NavigationType.MENU));
                    adapter.addNavigation(new Navigation("Kirim Jawaban", Navigation.NavigationType.MENU));
                    adapter.addNavigation(new Navigation("Daftar User", Navigation.NavigationType.MENU));
                } else {
                    // These are positions 0 and 1 for a non-mentor.
                    adapter.addNavigation(new Navigation("Mulai Test", Navigation.NavigationType.MENU));
                    adapter.addNavigation(new Navigation("Lihat Hasil Test", Navigation.NavigationType.MENU));

                }
            }
        } else {
            adapter.addNavigation(new Navigation("Mulai Test", Navigation.NavigationType.MENU));
            adapter.addNavigation(new Navigation("Lihat Hasil Test", Navigation.NavigationType.MENU));
        }
    }

    @Override
    public void selectedItem(int position) {
        // Position values follow the order in which navigationAdapter added the entries.
        if (!AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().isEmpty()) {
            // Looks up sessions with the current user id as the mentor id; only entry 0 is used,
            // for the result link below.
            sessionList = sessionDbAdapter.getListSessionsByMentorId(AuthenticationUtils.getCurrentAuthentication().getUser().getId());
            // only the first role decides, as it decides the menu
            Iterator<Role> iterator = AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().iterator();
            if (iterator.hasNext()) {
                Role role = iterator.next();
                if (role.getName().equals("DISC_MENTOR")) {
                    // For a mentor, 0 opens ProfileActivity, 1 opens SyncAnswer, and 2 swaps the
                    // user list fragment in place; other positions do nothing.
                    if (position == 0) {
                        startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                    } else if (position == 1) {
                        startActivity(new Intent(MainActivity.this, SyncAnswer.class));
                    } else if (position == 2) {
                        Fragment fragment = new UserListFragment();
                        replaceFragment(fragment, "");
                    }
                } else {
                    if (position == 0) {
                        startActivity(new Intent(MainActivity.this, TutorialTestActivity.class));
                    } else if (position == 1 && sessionList.size() > 0) {
                        Intent intent = new Intent(MainActivity.this, ResultActivity.class);
                        intent.putExtra("ref_id", sessionList.get(0).getRefId());
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Anda belum melakukan ujian", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // Without roles only position 0 acts; tapping the second entry just closes the drawer.
            if (position == 0) {
                startActivity(new Intent(MainActivity.this, TutorialTestActivity.class));
            }
        }
        // Runs after every branch, including those that start another activity.
        closeDrawer();
    }

    @Override
    public void onClickPreference() {
        // The about screen replaces the content fragment instead of opening a new activity.
        Fragment fragment = new AboutFragment();
        replaceFragment(fragment, null);
        closeDrawer();
    }

    @Override
    public void onClickLogout() {
        // Clears the authentication before the login screen starts, and finish removes this screen
        // so back cannot return to it.
        AuthenticationUtils.logout();

        startActivity(new Intent(MainActivity.this, LoginSocialActivity.class));
        finish();
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
