/*
 * Backs a list view with a list of entities. getView inflates containerViewId only when it gets no
 * recycled row; it then creates a holder with ViewHolder(), lets findView fill it from the new row
 * and stores it as the row's tag. Every call, new row or recycled, binds the row's entity through
 * createdView. add and addAll change the list and then refresh the view.
 */
package org.valteno.midas.core.defaults;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.valteno.midas.core.service.AdapterService;

/**
 * A list adapter whose rows are inflated from containerViewId: each row's holder H is made by
 * ViewHolder(), filled by findView and bound to its entity L by createdView.
 */
public abstract class DefaultAdapter<L, H> extends BaseAdapter implements AdapterService<L, H> {
	private Context context;
	private int containerViewId;
	private List<L> contents;

	public DefaultAdapter(Context context, int containerViewId, List<L> contents) {
		this.context = context;
		this.containerViewId = containerViewId;
		// The list is kept as given, so add and addAll change the caller's list too.
		this.contents = contents;
	}

	public abstract H ViewHolder();

	public abstract void findView(H holder, View v);

	public abstract void createdView(H holder, L content);

	@Override
	public void add(L entity) {
		contents.add(entity);
		notifyDataSetChanged();
	}

	@Override
	public void addAll(List<L> entity) {
		contents.addAll(entity);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public L getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(containerViewId, parent, false);
			holder = ViewHolder();
			findView(holder, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder stored as its tag when it was inflated, so
			// findView is not run again.
			holder = (H) convertView.getTag();
		}
		createdView(holder, getItem(position));
		return convertView;
	}
}
