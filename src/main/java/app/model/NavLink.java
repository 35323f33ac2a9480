/*
 * Holds a navigation entry's label, value and rewritten url.
 */
package app.model;

public class NavLink {
    public String label;
    public String value;
    public String url;
}
