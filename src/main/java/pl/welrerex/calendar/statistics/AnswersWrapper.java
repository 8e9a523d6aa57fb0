/*
 * Process-wide gate in front of the Answers event logger. A single, eagerly created instance holds
 * a consent flag, and each log method forwards its event only while that flag is true.
 */
package pl.welrerex.calendar.statistics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.ShareEvent;

public class AnswersWrapper {

    private static AnswersWrapper instance = new AnswersWrapper();

    /**
     * The flag starts false, so events logged before consent is granted are dropped, not queued.
     */
    private boolean sendingStatisticsAllowed = false;

    public static AnswersWrapper getInstance(){
        return instance;
    }

    private Answers getAnswersInstance(){
        return Answers.getInstance();
    }

    public void logCustom(CustomEvent customEvent) {
        if(sendingStatisticsAllowed){
            getAnswersInstance().logCustom(customEvent);
        }
    }

    public void logShare(ShareEvent event) {
        if(sendingStatisticsAllowed){
            getAnswersInstance().logShare(event);
        }
    }

    public void logPurchase(PurchaseEvent event) {
        if(sendingStatisticsAllowed){
            getAnswersInstance().logPurchase(event);
        }
    }

    public void setSendingStatisticsAllowed(boolean sendingStatisticsAllowed) {
        this.sendingStatisticsAllowed = sendingStatisticsAllowed;
    }
}
