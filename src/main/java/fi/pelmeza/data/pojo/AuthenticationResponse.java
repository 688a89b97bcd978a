/*
 * Holds the outcome of a login request: the user id, the login status string, the session id and
 * the full user record. isSuccess derives the yes/no answer by comparing the login string with
 * SUCCESS.
 */
package fi.pelmeza.data.pojo;

public class AuthenticationResponse {

    private Integer userId;
    private String login;
    private String sessionId;
    private FullUser user;

    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";

    public String getLogin() {
        return login;
    }

    public String getSessionId() {
        return sessionId;
    }

    public FullUser getUser() {
        return user;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Returns the login status, ie. user was logged in and authentication information is correct.
     *
     * @return true if success, false otherwise.
     */
    public boolean isSuccess() {
        // Putting the constant first makes a null login return false instead of throwing.
        return SUCCESS.equals(getLogin());
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUser(FullUser user) {
        this.user = user;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out the user object and prints only login, userId and sessionId.
        return this.getClass().getName() + ": login [" + login + "], userId [" + userId + "], sessionId [" + sessionId + "]";
    }
}
