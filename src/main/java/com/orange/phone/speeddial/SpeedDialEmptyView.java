/*
 * Empty state of the speed-dial list. onFinishInflate finds the simple, drag and create-favorite
 * child views. setEmptyMode makes this view visible and shows one of them. For EXTRA it hides all
 * three and asks the extra-info delegate to hide its banner. In CREATE_FAVORITE mode the tutorial
 * button forwards clicks to the supplied EmptyViewListener, and a one-time appearance event is
 * tracked.
 */
package com.orange.phone.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.extra.ExtraInfoCache;
import app.extra.ExtraInfoUi;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.DialerPreferences;

public class SpeedDialEmptyView extends FrameLayout {

    private View createFavoriteView;

    private View simpleView;
    private View dragView;

    public SpeedDialEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDialEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both public constructors end here with zero style values.
     */
    private SpeedDialEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null callback makes the click do nothing. The clicked view is not used.
     */
    private static void runCallback(EmptyViewListener callback, View v) {
        if (callback != null) {
            callback.onAddFavoritesClicked();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // setEmptyMode uses all three views, so these lookups must complete before it is called.
        simpleView = findViewById(R.id.simple_empty_view);
        dragView = findViewById(R.id.drag_empty_view);
        createFavoriteView = findViewById(R.id.create_favorite_tutorial_view);
    }

    enum EmptyMode {
        SIMPLE,
        DRAG,
        CREATE_FAVORITE,
        EXTRA
    }

    public void setEmptyMode(EmptyMode mode, EmptyViewListener callback) {
        setVisibility(View.VISIBLE);

        if (mode == EmptyMode.EXTRA) {
            simpleView.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            createFavoriteView.setVisibility(View.GONE);
            final ExtraInfoUi ui = ExtraInfoCache.getInstance().getDelegate();
            if (ui != null) {
                ui.hideBanner((FrameLayout) this.findViewById(R.id.extra_info_banner_frame));
            }
        } else if (mode == EmptyMode.CREATE_FAVORITE) {
            DialerPreferences prefs = DialerPreferences.getInstance();

            // The preference is cleared after sending, so the appearance event is tracked only
            // once.
            if(prefs.shouldSendFavoriteTutorialAppearanceAnalytics()) {
                Analytics.getInstance().trackEvent(getContext(), CoreEventTag.ADD_FAVORITES_NEW_TUTORIAL_APPEARS);
                prefs.setShouldSendFavoriteTutorialAppearanceAnalytics(false);
            }

            createFavoriteView.setVisibility(View.VISIBLE);
            // The listener is replaced on each call, so clicks go to the most recent callback.
            createFavoriteView.findViewById(R.id.create_favorite_button).setOnClickListener(
                    (view) -> runCallback(callback, view)
            );
            simpleView.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
        } else if (mode == EmptyMode.DRAG) {
            simpleView.setVisibility(View.GONE);
            dragView.setVisibility(View.VISIBLE);
            createFavoriteView.setVisibility(View.GONE);
        } else {
            simpleView.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);
            createFavoriteView.setVisibility(View.GONE);
        }
    }
}
