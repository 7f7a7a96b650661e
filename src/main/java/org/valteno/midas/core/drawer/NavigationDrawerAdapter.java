/*
 * Shows the drawer's menu rows, one per added Navigation, with its name as the row text.
 */
package org.valteno.midas.core.drawer;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.valteno.midas.core.R;

/**
 * The drawer's menu rows, each showing its navigation's name.
 */
public class NavigationDrawerAdapter extends ArrayAdapter<Navigation> {

    public NavigationDrawerAdapter(Context context) {
        // Each row is inflated from adapter_navigation_menu, and the item's toString, which is its
        // name, goes into the R.id.name text view.
        super(context, R.layout.adapter_navigation_menu, R.id.name);
    }

    public void addNavigation(Navigation navigation) {
        add(navigation);
    }
}
