/*
 * Builds a screen whose menu panel (left_drawer) starts closed and is shown or hidden by the
 * action bar's home button, over a content_frame that starts with mainFragment(). onCreate asks
 * the subclass to fill the menu adapter, wires menu clicks to selectedItem and the preference and
 * logout buttons to their callbacks, then places the main fragment and calls onViewCreated last.
 * replaceFragment swaps what content_frame shows, and closeDrawer hides the panel.
 */
package org.valteno.midas.core.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.valteno.midas.core.R;

/**
 * A screen with a menu panel (left_drawer) that the action bar's home button opens, over a
 * content_frame that starts with mainFragment(). Subclasses fill the menu and handle its clicks.
 */
public abstract class NavigationDrawer extends Activity {
    /**
     * Kept so the home button and closeDrawer can change the panel's visibility.
     */
    private View drawer;

    public abstract Fragment mainFragment();

    public abstract void navigationAdapter(NavigationDrawerAdapter adapter);

    public abstract void selectedItem(int position);

    public abstract void onClickPreference();

    public abstract void onClickLogout();

    public abstract void onViewCreated();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.left_drawer);

        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(this);
        // The subclass adds its rows before the adapter is set on the list, so the first layout
        // already shows them.
        navigationAdapter(adapter);
        ListView menu = (ListView) findViewById(R.id.main_menu);
        menu.setAdapter(adapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw list position is passed on, so positions match the order in which the
                // subclass added rows.
                selectedItem(position);
            }
        });
        findViewById(R.id.preference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPreference();
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLogout();
            }
        });

        // The main fragment is placed before onViewCreated, so the subclass runs after every
        // listener is wired and the first content is queued.
        replaceFragment(mainFragment(), null);
        onViewCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Each home press flips the panel, so one press opens it and the next hides it again.
            drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // commit() runs the replacement later on the main thread, not at once, so the new
        // fragment's views are not there when this returns.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
    }

    public void closeDrawer() {
        drawer.setVisibility(View.GONE);
    }
}
