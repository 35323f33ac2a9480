/*
 * Holds a related person's display name, description, thumbnail and url, filled by
 * CelebrityProfile.
 */
package app.model;

public class PersonSummary {
    public String fullName, description, thumbnail, url;

    public PersonSummary() {
    }
}
