/*
 * Collects a free-text suggested update for a person or a group and sends it through APIClient.
 * onCreate reads fullName, url and groupID from the intent and treats the screen as a group when
 * groupID is present. It then sets the titles and hints and opens the keyboard on the input.
 * submit rejects empty text by showing the required label. Otherwise it hides the keyboard,
 * switches to the done container and posts the suggestion, using groupId for groups or url and
 * fullName otherwise. close and search both finish the activity, and search also returns RESULT_OK
 * to the caller.
 */
package com.cysalin.ui.profile.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cysalin.R;
import com.cysalin.networking.APIClient;

public class SuggestUpdateActivity extends Activity {
    TextView errorView;
    EditText suggestionInput;
    String url;
    String fullName;
    String groupId;
    /**
     * True exactly when a groupID extra was passed; it selects both the input hint and which
     * submit call is used.
     */
    boolean isGroup;

    public void close(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.suggestionInput.getWindowToken(), 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_update);
        Intent intent = getIntent();
        this.fullName = intent.getStringExtra("fullName");
        this.url = intent.getStringExtra("url");
        this.groupId = intent.getStringExtra("groupID");
        this.isGroup = this.groupId != null;
        TextView titleLabel = findViewById(R.id.suggest_update_title);
        titleLabel.setText("Suggest a " + this.fullName + " Update");
        this.errorView = findViewById(R.id.text_required);
        this.errorView.setVisibility(View.INVISIBLE);
        this.suggestionInput = findViewById(R.id.input_suggestion_text);
        if (this.isGroup) {
            this.suggestionInput.setHint("ex: additional members, recent news, awards");
        } else {
            this.suggestionInput.setHint("ex: milestones, relationships, family");
        }
        this.suggestionInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard opens for the focused input straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        Button doneButton = findViewById(R.id.text_done);
        doneButton.setText("Return to " + this.fullName);
        Button returnButton = findViewById(R.id.text_return_to_bottom);
        returnButton.setText("Return to " + this.fullName);
    }

    public void search(View view) {
        Intent intent = new Intent();
        intent.putExtra("SCREEN", "search");
        // The SCREEN extra tells the caller to go to search.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void submit(View view) {
        Log.d("Suggest Update", "clicked submit");
        // Only a fully empty string is rejected; text made only of spaces is still submitted.
        if (this.suggestionInput.getText().toString().equals("")) {
            this.errorView.setVisibility(View.VISIBLE);
            return;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.suggestionInput.getWindowToken(), 0);
        // The form is swapped for the done view before the request is made, without waiting on the
        // call below.
        findViewById(R.id.container_suggest).setVisibility(View.GONE);
        findViewById(R.id.container_done).setVisibility(View.VISIBLE);
        Log.d("API", "will submit update suggestion: " + this.url + ", " + this.fullName + ", " + this.suggestionInput.getText().toString());
        if (this.isGroup) {
            APIClient.submitGroupUpdateSuggestion(this.groupId, this.suggestionInput.getText().toString());
        } else {
            APIClient.submitUpdateSuggestion(this.url, this.fullName, this.suggestionInput.getText().toString());
        }
    }
}
