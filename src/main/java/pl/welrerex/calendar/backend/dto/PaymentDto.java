package pl.welrerex.calendar.backend.dto;

/**
 * Payment session issued by the backend; uuid is the session id handed to the payment gateway.
 */
public class PaymentDto {

    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
