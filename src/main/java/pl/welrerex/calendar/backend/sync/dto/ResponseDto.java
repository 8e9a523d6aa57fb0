package pl.welrerex.calendar.backend.sync.dto;

/**
 * Backend reply to an upload: code 0 means stored, any other code comes with a message to show.
 */
public class ResponseDto {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
