package pl.welrerex.calendar.backend.dto;

import java.util.Date;

/**
 * Account as the backend returns it. accountEndDate travels in Backend.DATE_FORMAT and is handed
 * on as epoch millis; -1 (no end time) when the backend sent none.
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
        return accountEndDate == null ? -1L : accountEndDate.getTime();
    }

    public boolean isPremium() {
        return premium;
    }
}
