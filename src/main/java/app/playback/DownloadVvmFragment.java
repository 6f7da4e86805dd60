/*
 * Fragment that inflates a page with a formatted message and a download button; a tap logs
 * CLICK_DOWNLOAD_VVM_APP_FROM_VVM_TAB and opens a store page through PlayStoreLauncher. Its
 * CallLogSelectionView methods keep no state. Each passes the fragment itself to a static helper
 * in CallLogHelper2 or CallLogUiHelper, and the helper names need not match the interface method
 * that calls them.
 */
package app.playback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.CallLogAdapter;
import com.orange.phone.calllog.CallLogHelper2;
import com.orange.phone.calllog.CallLogSelectionView;
import com.orange.phone.calllog.CallLogUiHelper;
import com.orange.phone.util.PlayStoreLauncher;

public class DownloadVvmFragment extends Fragment implements CallLogSelectionView {

    /**
     * Does nothing when getContext returns null, as it does once the fragment is detached, so no
     * event is logged for a click that cannot open the page.
     */
    private void onDownloadClick(View view) {
        Context context = getContext();
        if (context != null) {
            Analytics.getInstance().trackEvent(context, CoreEventTag.CLICK_DOWNLOAD_VVM_APP_FROM_VVM_TAB);
            PlayStoreLauncher.openAppPage(context, getString(2131887254), 2131888040);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflatedView = layoutInflater.inflate(2131558852, viewGroup, false);
        ((TextView) inflatedView.findViewById(2131363746))
                .setText(getString(2131888039, getString(2131886311)));
        inflatedView.findViewById(2131363744)
                .setOnClickListener(view -> this.onDownloadClick(view));
        return inflatedView;
    }

    @Override
    public void onRefresh() {
        CallLogHelper2.hideEmptyState(this);
    }

    @Override
    public void onSelectionDeleted() {
        CallLogUiHelper.onSelectionStarted(this);
    }

    @Override
    public void onShowSettings() {
        CallLogHelper2.showEmptyState(this);
    }

    @Override
    public CallLogAdapter getCallLogAdapterHost() {
        return CallLogHelper2.getCallLogFragment(this);
    }

    @Override
    public void onSelectionCleared() {
        CallLogUiHelper.onSelectionEnded(this);
    }

    @Override
    public boolean isSelectionMode() {
        return CallLogHelper2.isInSelectionMode(this);
    }

    @Override
    public void setSelectionMode(boolean state) {
        CallLogHelper2.setLoading(this, state);
    }
}
