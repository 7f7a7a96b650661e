/*
 * Shows a tutorial page from the app's assets. After the start button is pressed, it waits 1.5
 * seconds, opens QuestionDiscActivity with this activity's incoming extras, and closes itself. The
 * button's enabled state doubles as the flag that the test is starting.
 */
package com.rendario.ma.disc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendario.ma.disc.R;

import org.valteno.midas.core.defaults.DefaultActivity;

public class TutorialTestActivity extends DefaultActivity {
    @Bind(R.id.webview) WebView webView;
    @Bind(R.id.button_start_test) Button startTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_test);
        ButterKnife.bind(this);

        webView.loadUrl("file:///android_asset/tutorial.html");
        startTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button blocks repeat taps, which would queue more launches, and
                // makes onBackPressed ignore Back during the delay.
                startTest.setEnabled(false);
                startTest.setText(getString(R.string.begin_sortly));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TutorialTestActivity.this, QuestionDiscActivity.class);
                        // Forwards any extras this activity received so the question screen gets
                        // the same inputs; this is skipped when there were none.
                        if (getIntent().getExtras() != null)
                            intent.putExtras(getIntent().getExtras());
                        startActivity(intent);
                        finish();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once the test is starting
        if (startTest.isEnabled()) {
            finish();
        }
    }
}
