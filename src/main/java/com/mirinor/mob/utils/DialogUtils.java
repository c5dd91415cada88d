/*
 * Shows a dialog asking the user to accept the privacy policy: it names the app, offers a button
 * that starts QbWebViewActivity, and runs the caller's listener on the agree button.
 */
package com.mirinor.mob.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirinor.mob.QbWebViewActivity;

/**
 * 初始化前的隐私政策同意弹窗
 */
public class DialogUtils {

    public static Dialog show(final Activity activity, String name, View.OnClickListener agree) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("温馨提示");
        // Back and outside taps cannot close the dialog; it closes only when the caller dismisses
        // the returned Dialog, for example from the agree listener.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView message = new TextView(activity);
        message.setText("欢迎使用" + name + "！请阅读并同意《隐私政策》后继续使用。");
        layout.addView(message);
        Button privacy = new Button(activity);
        privacy.setText("隐私政策");
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras; ExampleHost recognizes this page by its class name
                // and prints the URL it loads.
                activity.startActivity(new Intent(activity, QbWebViewActivity.class));
            }
        });
        layout.addView(privacy);
        Button agreeButton = new Button(activity);
        agreeButton.setText("同意");
        // The listener is set as given, so agreeing does not dismiss the dialog by itself.
        agreeButton.setOnClickListener(agree);
        layout.addView(agreeButton);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
