/*
 * Holds one row's name TextView; it has no behaviour of its own.
 */
package com.rendario.ma.disc.holder;

import android.widget.TextView;

public class UserListHolder {
	public TextView userName;
}
