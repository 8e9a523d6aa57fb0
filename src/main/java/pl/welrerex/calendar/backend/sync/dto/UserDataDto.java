package pl.welrerex.calendar.backend.sync.dto;

/**
 * Credentials sent with an upload, checked by the backend against the signed-in user.
 */
public class UserDataDto {

    private long userId;

    private String token;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
