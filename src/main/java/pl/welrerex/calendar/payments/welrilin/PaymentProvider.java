/*
 * Builds the direct-transfer parameters for buying a yearly licence. It combines a session id from
 * the caller with fixed merchant, amount, currency and channel settings and the email stored in
 * AccountPreferences. The provider holds no state.
 */
package pl.welrerex.calendar.payments.welrilin;

import javax.inject.Inject;

import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrilin.p24lib.transfer.direct.TransactionParams;
import pl.welrilin.p24lib.transfer.direct.TrnDirectParams;

public class PaymentProvider {

    public static final int AMOUNT = 500;

    @Inject
    public PaymentProvider() {
    }

    /**
     * The sessionId comes from the backend for this purchase. The email is read on each call.
     */
    public TrnDirectParams provide(String sessionId) {
        return TrnDirectParams.create(new TransactionParams.Builder()
                .merchantId(0)
                .crc("YOUR_P24_CRC")
                .sessionId(sessionId)
                .transferLabel("Licencja Kalend. Zm.")
                .amount(AMOUNT)
                .currency("PLN")
                .description("Zakup licencji rocznej")
                .email(AccountPreferences.getUserEmail())
                .country("PL")
                .language("pl")
                .urlStatus("http://203.0.113.10:8080/api/payment/confirm/")
                .channel(3)
                .method(2)
                .build());
    }

}
