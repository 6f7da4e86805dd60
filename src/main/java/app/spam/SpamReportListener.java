/*
 * Callback receiving the report view and the spam type selected on it.
 */
package app.spam;

import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.widget.CallSpamReportView;

public interface SpamReportListener {
    void onSpamTypeSelected(CallSpamReportView callSpamReportView, SpamTypeEnum spamType);
}
