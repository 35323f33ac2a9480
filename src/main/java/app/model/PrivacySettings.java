/*
 * Reads a privacy settings response into a model: the title comes from info, and the name fields,
 * info text and three visibility flags come from data.
 */
package app.model;

import java.util.Map;

public class PrivacySettings {
    public String title;
    public String fullName;
    public String firstName;
    public String lastName;
    public String infoText;
    public boolean birthdayVisible;
    public boolean birthyearVisible;
    public boolean birthplaceVisible;

    static public PrivacySettings fromMap(Map reply) {
        PrivacySettings model = new PrivacySettings();
        Map data = (Map) reply.get("info");
        model.title = (String) data.get("title");
        data = (Map) reply.get("data");
        // A missing data map returns null even though title was already read.
        if (data == null) return null;
        // Each flag is true only for the string "y", and its key must be present.
        model.birthdayVisible = data.get("birthday").equals("y");
        model.birthyearVisible = data.get("birthyear").equals("y");
        model.birthplaceVisible = data.get("birthplace").equals("y");
        model.fullName = (String) data.get("full_name");
        model.firstName = (String) data.get("fname");
        model.lastName = (String) data.get("lname");
        model.infoText = (String) data.get("info");
        return model;
    }
}
