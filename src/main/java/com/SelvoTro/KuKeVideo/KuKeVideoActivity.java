/*
 * Shows a loading text, then fetches the cinema home page text on a worker thread. It posts that
 * text to the UI thread, or an unreachable message when the fetch throws IOException. The back
 * button only finishes the activity.
 */
package com.SelvoTro.KuKeVideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import java.io.IOException;

import kuke.KuKeVideoService;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 酷客影院: shows the home page of the KuKe cinema video service, or that the service cannot be
 * reached.
 */
public class KuKeVideoActivity extends Activity {
    private TextView contentTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuke_video);
        ((TextView) findViewById(R.id.top_tool_title_textview)).setText(Strings.getString(R.string.SmartHDD_Home_Label_KuKe, this));
        findViewById(R.id.top_tool_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentTV = (TextView) findViewById(R.id.kuke_content_tv);
        // The refreshing text stays until loadHomePage posts its result.
        contentTV.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, this));
        loadHomePage();
    }

    /**
     * Asks the service on a worker thread, as it is on the network.
     */
    private void loadHomePage() {
        new Thread("KuKeHomePage") {
            @Override
            public void run() {
                String page;
                try {
                    page = KuKeVideoService.getHomePage();
                } catch (IOException e) {
                    // Only IOException is caught; the page text is replaced by the localized
                    // unreachable message.
                    LogWD.writeMsg(this, 2, "loadHomePage() " + e);
                    page = Strings.getString(R.string.KuKeVideo_Msg_Unreachable, KuKeVideoActivity.this);
                }
                // page is assigned in both branches, so it cannot be captured by the Runnable;
                // this final copy can.
                final String showText = page;
                // Views may only be touched on the UI thread, so the text is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentTV.setText(showText);
                    }
                });
            }
        }.start();
    }
}
