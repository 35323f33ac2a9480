/*
 * Displays one celebrity photo with its name and credit links, driven entirely by intent extras.
 * onCreate reads the license mode, the license and source URLs and the image URL. It then binds
 * the views and registers this activity as the click listener for close and the three links.
 * Finally it sets the name, picks which link rows show and loads the image. onClick routes close
 * to finish and each link to openUrl, which opens only addresses containing http or https in a
 * viewing activity.
 */
package com.cysalin.ui.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

public class ProfileViewActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView photoView;
    private TextView nameView;
    private TextView sourceView;
    private TextView licenseView;
    private TextView websiteView;
    private LinearLayout licenseBox;
    /**
     * License mode from the isLicensed extra: 0 hides the credit box, 1 shows the source and
     * license links, and 2 shows only the website link; any other value leaves the layout's own
     * visibility.
     */
    private int licensed;
    private String licenseUrl;
    private String sourceUrl;
    private String imageUrl;

    private void bindViews() {
        this.closeButton = findViewById(R.id.photo_close);
        this.photoView = findViewById(R.id.celebrity_photo);
        this.nameView = findViewById(R.id.celebrity_name);
        this.sourceView = findViewById(R.id.photo_source);
        this.licenseView = findViewById(R.id.photo_license);
        this.websiteView = findViewById(R.id.photo_website);
        this.licenseBox = findViewById(R.id.license_container);
        this.closeButton.setOnClickListener(this);
        this.sourceView.setOnClickListener(this);
        this.licenseView.setOnClickListener(this);
        this.websiteView.setOnClickListener(this);
    }

    private void openUrl(String url) {
        // The check uses contains, not startsWith, so a string holding the scheme anywhere passes;
        // anything else is ignored without feedback.
        if (url.contains("http://") || url.contains("https://")) {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // resolveActivity is checked first because startActivity throws
            // ActivityNotFoundException when no installed app can handle the link.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Log.d("", "No Intent available to handle action");
            }
        }
    }

    private void updateLicenseVisibility() {
        if (this.licensed == 0) {
            this.licenseBox.setVisibility(View.GONE);
        } else if (this.licensed == 1) {
            this.licenseBox.setVisibility(View.VISIBLE);
            this.sourceView.setVisibility(View.VISIBLE);
            this.licenseView.setVisibility(View.VISIBLE);
            this.websiteView.setVisibility(View.GONE);
        } else if (this.licensed == 2) {
            this.licenseBox.setVisibility(View.VISIBLE);
            this.sourceView.setVisibility(View.GONE);
            this.licenseView.setVisibility(View.GONE);
            this.websiteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The website row opens a fixed address rather than one taken from the extras.
        if (id != R.id.photo_website) {
            switch (id) {
                case R.id.photo_close:
                    finish();
                    break;
                case R.id.photo_license:
                    openUrl(this.licenseUrl);
                    break;
                case R.id.photo_source:
                    openUrl(this.sourceUrl);
                    break;
            }
        } else {
            openUrl("http://www.prphotos.com/");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_photo);
        // getExtras() is dereferenced directly, so the screen must be started with extras; a
        // missing isLicensed key reads as 0 and hides the credit box.
        this.licensed = getIntent().getExtras().getInt("isLicensed");
        this.licenseUrl = getIntent().getStringExtra("License");
        this.sourceUrl = getIntent().getStringExtra("Source");
        this.imageUrl = getIntent().getStringExtra("img");
        bindViews();
        String name = getIntent().getStringExtra("name");
        this.nameView.setText(name);
        updateLicenseVisibility();
        // isEmpty covers both null and empty strings, and both fall back to the placeholder
        // drawable.
        if (!TextUtils.isEmpty(this.imageUrl)) {
            Picasso.get().load(this.imageUrl).placeholder(R.drawable.icon_placeholder).into(this.photoView);
        } else {
            this.photoView.setImageResource(R.drawable.icon_placeholder);
        }
    }
}
