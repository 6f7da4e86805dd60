/*
 * Renders a breakdown of reports for a caller flagged as spam. bind takes a SpamStatus and decides
 * whether the view should show at all. When the category repartition differs from the last one
 * bound, it writes the total count, three arc percentages, and an icon and label for the main
 * type. The child views are looked up once in onFinishInflate, so bind and hide must only run
 * after inflation.
 */
package com.orange.phone.spam.widget;

import spam.SpamCategory;
import spam.SpamStatus;
import spam.SpamTypeNames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.incallui.widget.utils.ProgressArcView;
import com.orange.phone.R;

/**
 * A dedicated view for displaying detailed spam information.
 * In particular, this view displays progress arcs indicating the share of each spam type
 * reported for this caller.
 */
public class CallSpamDetailView extends LinearLayout {

    private View container;
    private ProgressArcView scamArc;
    private ProgressArcView telemarketingArc;
    private ProgressArcView acceptableArc;
    private TextView countText;
    private ImageView resultIcon;
    private TextView resultLabel;
    /**
     * Last status that was actually rendered; later binds compare their repartition against it to
     * skip redundant redraws.
     */
    private SpamStatus result;

    public CallSpamDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallSpamDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bind the view to the data given in the {@code SpamStatus}.<br>
     * This public method must be called externally, either to initialise the view, or after an update.
     *
     * @see SpamStatus
     * @param res the spam status to display
     * @return the visibility to apply to this view
     */
    public int bind(SpamStatus res) {
        // A missing status, a non-spam status or an offline status hides the view before any field
        // is read, so result keeps its previous value.
        if (res == null || !res.isSpam || res.hasOfflineStatus()) {
            return GONE;
        }

        // Redraws only on the first bind or when the repartition list differs by equals (a null
        // list counts as different from a non-null one); an equal list returns VISIBLE without
        // touching the children, even if the count changed.
        if (result == null || (res.spamTypesRepartition == null
                ? result.spamTypesRepartition != null
                : !res.spamTypesRepartition.equals(result.spamTypesRepartition))) {
            result = res;

            int count = res.getTotalCount();
            countText.setText(getContext().getString(R.string.spam_status_count, count));

            if (res.spamTypesRepartition != null) {

                // Each percentage stays 0 when its category is absent from the list; a category of
                // any other type is ignored, and a repeated type keeps its last value.
                int scamPercent = 0;
                int telemarketingPercent = 0;
                int acceptablePercent = 0;

                for (SpamCategory category : res.spamTypesRepartition) {
                    switch (SpamTypeNames.fromTypeName(category.type)) {
                        case SCAM:
                            // Ratio is a fraction of reports, so a ratio of 0.456 becomes 45.6 and
                            // rounds to 46 on the arc.
                            scamPercent = Math.round(category.ratio * 100);
                            break;
                        case TELEMARKETING:
                            telemarketingPercent = Math.round(category.ratio * 100);
                            break;
                        case ACCEPTABLE:
                            acceptablePercent = Math.round(category.ratio * 100);
                            break;
                    }
                }

                scamArc.setProgress(scamPercent);
                telemarketingArc.setProgress(telemarketingPercent);
                acceptableArc.setProgress(acceptablePercent);

                // A main type outside these three cases leaves the icon and label from the
                // previous bind in place.
                switch (SpamTypeNames.fromTypeName(res.mainSpamType)) {
                    case SCAM:
                        resultIcon.setImageResource(R.drawable.ic_spam);
                        resultLabel.setText(R.string.spam_status_scam);
                        break;
                    case TELEMARKETING:
                        resultIcon.setImageResource(R.drawable.ic_tele_marketing);
                        resultLabel.setText(R.string.spam_status_tele_marketing);
                        break;
                    case ACCEPTABLE:
                        resultIcon.setImageResource(R.drawable.ic_call_blocked);
                        resultLabel.setText(R.string.spam_status_acceptable);
                        break;
                }
            }
        }

        // The caller applies this value to the view itself; bind never changes its own visibility
        // or the container's.
        return VISIBLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scamArc = (ProgressArcView) findViewById(R.id.scam_arc);
        telemarketingArc = (ProgressArcView) findViewById(R.id.telemarketing_arc);
        acceptableArc = (ProgressArcView) findViewById(R.id.acceptable_arc);
        countText = (TextView) findViewById(R.id.caller_status_spam_count);
        container = findViewById(R.id.caller_status_container);
        resultIcon = (ImageView) findViewById(R.id.spam_detail_icon);
        resultLabel = (TextView) findViewById(R.id.spam_status_result);
    }

    /**
     * Hides the detail container.
     */
    public void hide() {
        // Only the inner container is hidden, and nothing in bind makes it visible again.
        container.setVisibility(GONE);
    }
}
