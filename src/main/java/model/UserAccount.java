package model;

/**
 * The signed-in user: the id and token sent with every reminder request.
 */
public class UserAccount {
    /**
     * Both fields are sent with every reminder request, so both must be set after sign-in.
     */
    public String userId;
    public String authToken;
    // Optional contact details LoginClient sends with a login.
    public String email, phone;
}
