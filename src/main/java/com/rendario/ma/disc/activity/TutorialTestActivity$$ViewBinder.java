/*
 * Wires TutorialTestActivity's two view fields to the inflated layout. bind looks up each id in
 * source, fails if the view is absent, casts it to the field's type and assigns it; unbind clears
 * both fields.
 */
package com.rendario.ma.disc.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.rendario.ma.disc.R;

public class TutorialTestActivity$$ViewBinder<T extends TutorialTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_start_test, "field 'startTest'");
    target.startTest = finder.castView(view, R.id.button_start_test, "field 'startTest'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.startTest = null;
    target.webView = null;
  }
}
