/*
 * Holds a picture prompt and finds which choice carries the prompt's url, compared
 * case-insensitively.
 */
package app.quiz.model;

import java.util.List;

public class QuizPrompt {
    public String url;
    public String imageUrl;
    public List<QuizChoice> choices;

    public String findMatchingName() {
        int size = this.choices.size();
        int i = 0;
        while (i < size) {
            QuizChoice c = this.choices.get(i);
            // Scans all choices and returns the first match's name, or null; each choice url must
            // be non-null.
            if (c.url.equalsIgnoreCase(this.url)) {
                return c.fullName;
            }
            i++;
        }
        return null;
    }

    public int findMatchingIndex() {
        int i = 0;
        // Scans exactly four slots, so it needs at least four choices, as
        // QuizDetailSimple.parseQuestion pads to.
        while (i < 4) {
            QuizChoice c = this.choices.get(i);
            if (c.url.equalsIgnoreCase(this.url)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
