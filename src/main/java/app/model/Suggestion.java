/*
 * Plain holder for a suggestion's title, subtitle, url and thumbnail.
 */
package app.model;

public class Suggestion {
    public String subtitle, title, url, thumbnail;

    public Suggestion() {
    }
}
