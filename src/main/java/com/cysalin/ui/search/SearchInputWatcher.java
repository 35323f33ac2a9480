/*
 * Turns EditText edits into trimmed query callbacks after a 5 ms pause. Each edit clears
 * everything queued on the Handler and posts a fresh Runnable, so a burst of edits within that
 * window reports only the final text. The Handler is bound to the Looper of the thread that builds
 * this object, and the listener runs there.
 */
package com.cysalin.ui.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SearchInputWatcher {
    private Handler handler;
    private QueryListener listener;
    private EditText editText;

    public interface QueryListener {
        void onQueryChanged(String str);
    }

    public SearchInputWatcher(EditText editText) {
        this.handler = new Handler();
        this.editText = editText;
    }

    /**
     * Replaces the listener read by every pending Runnable; a null editText means no edits are
     * reported.
     */
    public void watchInput(final QueryListener listener) {
        this.listener = listener;
        if (this.editText != null) {
            this.editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Passing null removes every queued Runnable, so earlier edits never report.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (SearchInputWatcher.this.listener != null) {
                                // Reads the field's current text rather than s and trims it, so "
                                // ab " reports "ab".
                                SearchInputWatcher.this.listener.onQueryChanged(SearchInputWatcher.this.editText.getText().toString().trim());
                            }
                        }
                    }, 5);
                }

                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }
}
