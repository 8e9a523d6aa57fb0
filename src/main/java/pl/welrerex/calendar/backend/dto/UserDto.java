package pl.welrerex.calendar.backend.dto;

import java.util.Date;

/**
 * Account as the backend returns it. accountEndDate travels in Backend.DATE_FORMAT and is handed
 * on as epoch millis; 0 (expired) when the backend sent none, so a missing date never extends the
 * licence.
 */
public class UserDto {

    private long id;

    private String email;

    private String token;

    private Date accountEndDate;

    private boolean premium;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public long getAccountEndDate() {
        return accountEndDate == null ? 0L : accountEndDate.getTime();
    }

    public boolean isPremium() {
        return premium;
    }
}
