/*
 * Connects LoginSocialActivity to its layout: the manual-login text view, a click handler on each
 * of the three social login buttons, and the array that holds those same three buttons. Each
 * handler is a debouncing listener that casts the clicked view to Button and passes it to
 * onSocialLoginClicked, which tells the providers apart by view id. unbind clears the two fields,
 * but the listeners stay on the views.
 */
package com.rendario.ma.disc.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rendario.ma.disc.R;

public class LoginSocialActivity$$ViewBinder<T extends LoginSocialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_login_manual, "field 'manualLogin'");
    target.manualLogin = finder.castView(view, R.id.text_login_manual, "field 'manualLogin'");
    // Each button is looked up twice, once for its listener and once for the array below, and each
    // lookup fails if the id is missing.
    view = finder.findRequiredView(source, R.id.button_mervid_login, "method 'onSocialLoginClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSocialLoginClicked(finder.<Button>castParam(p0, "doClick", 0, "onSocialLoginClicked", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_facebook_login, "method 'onSocialLoginClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSocialLoginClicked(finder.<Button>castParam(p0, "doClick", 0, "onSocialLoginClicked", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_google_login, "method 'onSocialLoginClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSocialLoginClicked(finder.<Button>castParam(p0, "doClick", 0, "onSocialLoginClicked", 0));
        }
      });
    // The array order is mervid, facebook, google, matching the ids listed in the activity's Bind
    // annotation.
    target.socialLoginButtons = ButterKnife.Finder.arrayOf(
        finder.<Button>findRequiredView(source, R.id.button_mervid_login, "field 'socialLoginButtons'"), 
        finder.<Button>findRequiredView(source, R.id.button_facebook_login, "field 'socialLoginButtons'"), 
        finder.<Button>findRequiredView(source, R.id.button_google_login, "field 'socialLoginButtons'"));
  }

  @Override public void unbind(T target) {
    target.manualLogin = null;
    target.socialLoginButtons = null;
  }
}
