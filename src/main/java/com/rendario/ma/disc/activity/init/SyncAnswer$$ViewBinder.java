/*
 * Binds SyncAnswer's single loading label to the text_loading view in source, failing if it is
 * absent, and clears that field again in unbind.
 */
package com.rendario.ma.disc.activity.init;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rendario.ma.disc.R;

public class SyncAnswer$$ViewBinder<T extends SyncAnswer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.text_loading, "field 'loading'");
  }

  @Override public void unbind(T target) {
    target.loading = null;
  }
}
