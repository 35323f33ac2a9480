/*
 * Shows a sign-up prompt for one celebrity's notifications, built from the isAlive, image and
 * fullName intent extras, and logs the user in when the phone button is tapped. onCreate styles
 * the texts and picks which picture or status text appears. phoneClicked creates a LoginClient
 * with this activity as its listener. On success the account is saved through the application's
 * session manager, reminders are fetched, and the activity finishes with RESULT_OK plus an
 * ADD_REMINDER flag. On error a toast is shown and the activity also finishes with RESULT_OK, but
 * without the flag.
 */
package com.cysalin.ui.onboarding;

import app.ui.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalin.CysaLinApplication;
import com.cysalin.R;
import com.squareup.picasso.Picasso;

import model.UserAccount;

public class OnboardingActivity extends Activity implements LoginClient.LoginListener {
    public boolean isAlive;
    public String image;
    public String fullName;

    private void startLogin() {
        // No email or phone is set on this new account before login runs.
        UserAccount user = new UserAccount();
        LoginClient client = new LoginClient();
        client.listener = this;
        client.login(user, this);
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * Does nothing; only the phone button starts a login.
     */
    public void emailClicked(View view) {
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // isAlive defaults to true when the extra is missing; with no intent at all the field
            // stays false and the other two stay null.
            this.isAlive = intent.getBooleanExtra("isAlive", true);
            this.image = intent.getStringExtra("image");
            this.fullName = intent.getStringExtra("fullName");
        }
        setContentView(R.layout.activity_onboarding);
        TextView titleText = (TextView) findViewById(R.id.onboarding_title);
        TextView buttonNotNow = (TextView) findViewById(R.id.button_not_now);
        TextView emailButton = (TextView) findViewById(R.id.button_notify_email);
        TextView phoneButton = (TextView) findViewById(R.id.button_notify_phone);
        TextView maybe_later = (TextView) findViewById(R.id.text_maybe_later);
        TextView not_now = (TextView) findViewById(R.id.text_not_now);
        TextView notificationDesc = (TextView) findViewById(R.id.text_notification_desc);
        ViewUtils.applySemiBold(emailButton, phoneButton);
        ViewUtils.applyMedium(titleText, buttonNotNow, maybe_later, not_now, notificationDesc);
        // A missing fullName extra appears as the word null in the title.
        titleText.setText("Sign Up for " + this.fullName + " Notifications");
        ImageView celebImage = (ImageView) findViewById(R.id.image_celebrity);
        ImageView iconImage = (ImageView) findViewById(R.id.icon_celebrity);
        if (this.image != null) {
            Picasso.get().load(this.image).placeholder(R.drawable.icon_placeholder).into(celebImage);
        } else {
            iconImage.setVisibility(View.VISIBLE);
        }
        // Cases: alive keeps the date container; not alive with no image hides both pictures and
        // shows the missing-state text; not alive with an image shows the RIP text next to the
        // loaded picture.
        if (!this.isAlive) {
            findViewById(R.id.container_date).setVisibility(View.GONE);
            if (this.image == null) {
                celebImage.setVisibility(View.GONE);
                iconImage.setVisibility(View.GONE);
                findViewById(R.id.text_state_missing).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.text_rip).setVisibility(View.VISIBLE);
            }
        }
    }

    public void phoneClicked(View view) {
        startLogin();
    }

    @Override // com.cysalin.ui.onboarding.LoginClient.LoginListener
    public void onSuccess(UserAccount user) {
        Log.d("Onboarding", "user parsed: " + user);
        CysaLinApplication.getInstance().sessionManager.saveUser(this, user);
        CysaLinApplication.getInstance().notificationsManager.fetchReminders();
        Intent intent = new Intent();
        intent.putExtra("ADD_REMINDER", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override // com.cysalin.ui.onboarding.LoginClient.LoginListener
    public void onError(String msg) {
        if (msg == null) {
            msg = "Could not sign up, try again later";
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        // Both outcomes return RESULT_OK, so the caller can tell an error from success only by the
        // absent ADD_REMINDER extra.
        setResult(RESULT_OK, intent);
        finish();
    }
}
