/*
 * Screen listing numbers the user reported as spam. loadItems collects user-chosen spam statuses
 * from NumberInfoCache and uses BlockedNumberCache to mark each one as blocked or not. It then
 * sorts them by number, installs a fresh SpamListAdapter and sets the info banner from the two
 * report-blocking settings. loadItems sets the adapter on recyclerView, so it needs onCreate to
 * have assigned that field first.
 */
package com.orange.phone.settings.block;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.util.BlockedNumberCache;
import spam.SpamStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class SpammedListActivity extends AbstractListActivity {

    @Override
    protected void loadItems() {
        boolean isBlockingMyMaliciousReports;
        boolean isBlockingMyTelemarketingReports;
        int notBlockedCount = 0;
        // Raw list handed to the adapter, which later removes entries from it directly.
        ArrayList arrayList = new ArrayList();
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(this);
        Map spamStatuses = numberInfoCache.getSpamStatuses();
        Iterator iterator = spamStatuses.entrySet().iterator();
        boolean showInfo = true;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String stringNumber = (String) entry.getKey();
            SpamStatus spamStatus = (SpamStatus) entry.getValue();
            // Only spam entries that the user marked themselves are listed.
            if (spamStatus.userChoice && spamStatus.isSpam) {
                PhoneNumber parseNumber = numberInfoCache.parseNumber(stringNumber);
                boolean isNumberBlocked = BlockedNumberCache.getInstance().isNumberBlocked(parseNumber);
                // Counts unblocked entries whose spam type is spam. The count is only used for the
                // banner when neither blocking option is on.
                if (!isNumberBlocked && spamStatus.getSpamType().isSpam()) {
                    notBlockedCount++;
                }
                arrayList.add(new SpamListItem(stringNumber, spamStatus, spamStatus.lastUpdateTime, isNumberBlocked));
            }
        }
        // Plain string order on the number: "+33..." sorts before "06..." because '+' precedes the
        // digits.
        Collections.sort(arrayList, (first, second) -> compareByNumber((BlockItem) first, (BlockItem) second));
        // Each reload installs a new adapter, so the latest-item highlight is recomputed from the
        // new list.
        SpamListAdapter spamListAdapter = new SpamListAdapter(this, arrayList);
        this.recyclerView.setAdapter(spamListAdapter);

        View infoLayout = findViewById(R.id.spammed_info_layout);
        TextView topText = (TextView) findViewById(R.id.spammed_info_top_text);
        TextView typeText = (TextView) findViewById(R.id.spammed_info_type_text);
        if (CallBlockingManager.getInstance().isBlockingMyMaliciousReports()) {
            isBlockingMyMaliciousReports = true;
        } else {
            isBlockingMyMaliciousReports = false;
        }
        if (CallBlockingManager.getInstance().isBlockingMyTelemarketingReports()) {
            isBlockingMyTelemarketingReports = true;
        } else {
            isBlockingMyTelemarketingReports = false;
        }
        // When both settings are on, the banner shows the general title. When only one is on, it
        // shows that type's title. When neither is on, it shows the OP title without the type line
        // if some reported spam number is still unblocked, and it is hidden otherwise.
        if (!isBlockingMyMaliciousReports || !isBlockingMyTelemarketingReports) {
            if (isBlockingMyMaliciousReports) {
                topText.setText(R.string.spammed_title_IP);
                typeText.setVisibility(View.VISIBLE);
            } else {
                if (isBlockingMyTelemarketingReports) {
                    topText.setText(R.string.spammed_title_CT);
                    typeText.setVisibility(View.VISIBLE);
                } else {
                    if (notBlockedCount > 0) {
                        topText.setText(R.string.spammed_title_OP);
                        typeText.setVisibility(View.GONE);
                    } else {
                        showInfo = false;
                    }
                }
            }
        } else {
            topText.setText(R.string.spammed_title);
            typeText.setVisibility(View.VISIBLE);
        }
        infoLayout.setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.spammed_list);
        setTitleResource(R.string.recycler_spam_list_header);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.spammed_list);
        this.recyclerView = recyclerView;
        recyclerView.setFocusable(false);
        // Vertical and not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
    }

    private static int compareByNumber(BlockItem first, BlockItem second) {
        return first.number.compareTo(second.number);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_SPAM_LIST;
    }
}
