/*
 * Plain holder for a list row's title, subtitle, url and thumbnail.
 */
package app.model;

public class ListEntry {
    public String title, subtitle, url, thumbnail;

    public ListEntry() {
    }
}
