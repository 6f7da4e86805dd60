/*
 * Records a user's spam or not-spam report for a number in the background and then sends it to the
 * server. On the worker thread the local status is written to the number cache and the database
 * first, so the user's choice is visible before the server answers. The integer from the server
 * call returns to the UI thread, where it is split into its three result cases.
 */
package spam;

import android.content.Context;
import android.os.AsyncTask;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.database.SpamStatusDao;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.SimInfo;

class SpamReportTask extends AsyncTask<Void, Void, Integer> {

    final Context context;
    final PhoneNumber number;
    final boolean makeReport;
    final SpamTypeEnum spamType;
    final SimInfo callerInfo;
    final String source;

    SpamReportTask(Context context, PhoneNumber number, boolean makeReport, SpamTypeEnum spamType, SimInfo callerInfo, String source) {
        this.context = context;
        this.number = number;
        this.makeReport = makeReport;
        this.spamType = spamType;
        this.callerInfo = callerInfo;
        this.source = source;
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        return updateSpamInBackground();
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleReportResult(result);
    }

    /**
     * The status is marked as a user choice, which is what SpamCardConfig needs before it shows a
     * spam status.
     */
    protected Integer updateSpamInBackground() {

        SpamStatus spamStatus = new SpamStatus(context, this.number);
        spamStatus.isSpam = makeReport;
        spamStatus.mainSpamType = SpamTypeNames.toTypeName(spamType);
        spamStatus.userChoice = true;

        NumberInfoCache.getInstance(context).setSpamStatus(number, spamStatus);
        SpamStatusDao.getInstance().save(context, number, spamStatus);


        // The result follows sendSpamReport: -1 with no network, 1 when the server answered "OK",
        // and 0 otherwise.
        return SpamServerClient.sendSpamReportNow(context, number, callerInfo, SpamReportTask.this.makeReport, spamType, source);
    }

    /**
     * Unboxes the Integer, so a null result would throw NullPointerException.
     */
    protected void handleReportResult(Integer result) {
        if (result == -1)
        {
            SpamServerClient.getTag();
        }
        else if (result == 0)
        {
            SpamServerClient.getTag();
        }
        else
        {
            SpamServerClient.getTag();
            new StringBuilder().append("setSpam(").append(number).append(" ) : make report=").append(makeReport);
        }
    }
}
