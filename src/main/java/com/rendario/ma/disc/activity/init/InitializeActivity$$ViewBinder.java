/*
 * Binds InitializeActivity's loading label and retry button to the text_loading and button_retry
 * views in source, failing when either is missing. unbind sets both fields back to null so the
 * activity no longer holds them.
 */
package com.rendario.ma.disc.activity.init;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rendario.ma.disc.R;

public class InitializeActivity$$ViewBinder<T extends InitializeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.text_loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.button_retry, "field 'retry'");
    target.retry = finder.castView(view, R.id.button_retry, "field 'retry'");
  }

  @Override public void unbind(T target) {
    target.loading = null;
    target.retry = null;
  }
}
