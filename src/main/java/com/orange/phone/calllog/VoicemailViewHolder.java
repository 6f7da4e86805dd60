/*
 * Extends the call-log row with an expandable voicemail panel, a MediaSession for media keys and a
 * PlaybackManager binding. showDetails and hideDetails set a listener on the shared hideAnimation
 * and run it on one container; when the animation ends, the listener swaps the containers and
 * plays showAnimation. bindDetails sets the visibility of the header, footer, body, title and menu
 * in one pass and records detailsShown. The media session lives while the details are open.
 * onComplete, the ActionCallback hook, shows error text with help and support links.
 */
package com.orange.phone.calllog;

import android.app.Activity;
import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.playback.ActionCallback;
import app.playback.PlaybackControls;
import app.playback.PlaybackManager;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.ColorStateLists;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.VisualVoicemailUtil;
import com.orange.phone.widget.LinkifiedTextView;
import voicemail.VoicemailErrorReporter;

import provider.VoicemailProviderInfo;

/**
 * This is a view holder for voicemail call log entries.
 * It extends CallLogViewHolder with variables used for fragment.
 */
public class VoicemailViewHolder extends CallLogViewHolder implements ActionCallback {

    private static final String MEDIA_SESSION_TAG = "W0";

    private final Activity activity;
    private final View detailsHeader;
    private final View detailsFooter;
    private final FrameLayout collapsedContainer;
    private final LinearLayout detailsBody;
    private final LinearLayout expandedContainer;
    /**
     * Package-visible, together with playButtonRow, so the panel animation listeners can change
     * their clickability and visibility.
     */
    LinearLayout actionRow;
    LinearLayout playButtonRow;
    private final TextView titleText;
    private final LinkifiedTextView errorText;
    private final RelativeLayout detailsPanel;
    /**
     * Both animations are loaded once per holder and reused for every expand and collapse, so only
     * the listener set most recently on hideAnimation fires.
     */
    private final Animation showAnimation;
    private final Animation hideAnimation;
    /**
     * The active flag from the last bindDetails call, returned by isDetailsShown.
     */
    private boolean detailsShown;
    /**
     * Non-null only between startMediaSession and releaseMediaSession.
     */
    private MediaSession mediaSession;
    /**
     * A popup anchored to the action row that shows the archive menu; bindDetails toggles its
     * transcipt_voicemail and stt_button items.
     */
    PopupMenu actionMenu;

    VoicemailViewHolder(final Activity activity, final View itemView) {
        super(activity, itemView);
        this.activity = activity;
        detailsHeader = itemView.findViewById(R.id.call_log_item_panel_details_header);
        detailsFooter = itemView.findViewById(R.id.call_log_item_panel_details_footer);
        collapsedContainer = (FrameLayout) itemView.findViewById(R.id.call_log_item_collapsed_container);
        detailsBody = (LinearLayout) itemView.findViewById(R.id.call_log_item_panel_details_body);
        expandedContainer = (LinearLayout) itemView.findViewById(R.id.call_log_item_expanded_container);
        actionRow = (LinearLayout) itemView.findViewById(R.id.action_row);
        playButtonRow = (LinearLayout) itemView.findViewById(R.id.play_row);
        titleText = (TextView) itemView.findViewById(R.id.call_log_item_panel_title);
        errorText = (LinkifiedTextView) itemView.findViewById(R.id.call_log_item_panel_error_text);
        detailsPanel = (RelativeLayout) itemView.findViewById(R.id.call_log_item_buttons);

        // The popup gets its own themed context, so the menu uses the given action bar and popup
        // styles.
        final ContextThemeWrapper menuContext =
                ThemedContextUtils.createThemedContext(
                        activity,
                        R.style.VoicemailArchiveActionBarTheme,
                        R.style.VoicemailArchivePopupMenuStyle);
        actionMenu = new PopupMenu(menuContext, actionRow);
        actionMenu.inflate(R.menu.archive_context_menu);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.expand_list_item_panel);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.reverse_expand_list_item_panel);
    }

    private void startMediaSession() {
        // Releasing first means reopening replaces the earlier session instead of keeping two.
        releaseMediaSession();
        try {
            mediaSession = new MediaSession(activity, "VoicemailMediaSession");
            mediaSession.setCallback(new VoicemailMediaCallback(VoicemailViewHolder.this));
            // The playback state declares play and pause as the supported actions.
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY)
                    .build());
            mediaSession.setActive(true);
        } catch (RuntimeException re) {
            VoicemailErrorReporter.reportAudioPlaybackError("Could not play voicemail : " + re.getMessage());
        }
    }

    private void releaseMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    private void stopPlayback() {
        // Pausing and then resetting leaves the shared player in a reset state, which
        // startPlayback relies on before starting.
        final PlaybackManager player = PlaybackManager.getInstance(activity, this);
        player.pause();
        player.reset();
    }

    private boolean handleMediaKey(final int keyCode) {
        final PlaybackManager player = PlaybackManager.getInstance(activity, this);
        // Play/pause and the headset hook toggle the player based on isPlaying; the dedicated play
        // and pause keys act directly. For example, a headset hook press during playback pauses.
        // Any other key returns false, so the media callback falls back to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.play();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.pause();
                return true;
        }
        return false;
    }

    @Override
    public void updateActionButton() {
        actionIcon.setImageResource(R.drawable.ic_play_voicemail);
        actionContainer.setVisibility(View.VISIBLE);
        actionIcon.setContentDescription(actionIcon.getResources().getString(R.string.description_action_listen_to_voicemail));
    }

    @Override
    public void onComplete() {
        // The message depends on visual voicemail support. With support, the help and support link
        // texts are inserted into a template and located with indexOf so each gets its own span.
        // Without support, a two-line message with one support link is shown.
        if (errorText != null) {
            final Context context = errorText.getContext();

            errorText.setVisibility(View.VISIBLE);
            if (VisualVoicemailUtil.isVvmSupported(context)) {
                final String link_help = context.getString(R.string.voicemail_support_link_help);
                final String link_support = context.getString(R.string.voicemail_support_link_support);
                final String mix = context.getString(R.string.voicemail_a11y_support_message_with_internet_problem, link_help, link_support);

                // Detect the links and create the spans.
                int startIndexOfLink;
                startIndexOfLink = mix.indexOf(link_help);
                int startIndexOfSecondLink = mix.indexOf(link_support);
                final SpannableStringBuilder spannableError = new SpannableStringBuilder(mix);
                // Each span covers exactly its link text; for example, a link text of length 4
                // found at index 10 spans 10 to 14.
                spannableError.setSpan(new VoicemailHelpLinkSpan(VoicemailViewHolder.this, context),
                        startIndexOfLink, startIndexOfLink + link_help.length(), 0);
                spannableError.setSpan(new VoicemailSupportLinkSpan(VoicemailViewHolder.this, context),
                        startIndexOfSecondLink, startIndexOfSecondLink + link_support.length(), 0);
                errorText.setText(spannableError);
                errorText.setLinkTextColor(
                        ColorStateLists.createColorStateList(context, R.color.link_text_color));
                errorText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Android S and later use a different support-link string than earlier releases.
                final int link_support = (DeviceUtils.isAtLeastS()
                        ? R.string.voicemail_support_link_success_s
                        : R.string.voicemail_support_link_base_url);

                errorText.setTwoLinesTextWithLinkAndUnderlines(
                        context.getString(R.string.voicemail_a11y_lost_message),
                        context.getString(R.string.voicemail_a11y_support_message_without_internet_problem),
                        context.getString(link_support),
                        R.color.link_text_color
                );
            }

            // Each display of this error message is recorded as VVM_RED_ERROR_MESSAGE_DISPLAYED.
            final Analytics analytics = Analytics.getInstance();
            analytics.trackEvent(context, CoreEventTag.VVM_RED_ERROR_MESSAGE_DISPLAYED);

            // The title is hidden so the error takes its place, and focus moves to the error text.
            titleText.setVisibility(View.GONE);
            errorText.requestFocus();
        }
    }

    /**
     * Swaps the two containers at once, with none of the animation that showDetails and
     * hideDetails use.
     */
    void showTranscript(boolean show) {
        if (show) {
            expandedContainer.setVisibility(View.VISIBLE);
            collapsedContainer.setVisibility(View.GONE);
        } else {
            expandedContainer.setVisibility(View.GONE);
            collapsedContainer.setVisibility(View.VISIBLE);
        }
    }

    void hideDetails() {
        // The hide animation runs on the expanded container, and HidePanelAnimationListener brings
        // back the collapsed container when it ends. Clicks on the action and play rows are turned
        // off first, so taps during the animation do nothing.
        hideAnimation.setAnimationListener(new HidePanelAnimationListener(this));
        actionRow.setClickable(false);
        playButtonRow.setClickable(false);
        playButtonRow.setLongClickable(false);
        // The collapsed container stays hidden until the listener shows it at the end of the
        // animation.
        collapsedContainer.setVisibility(View.GONE);
        expandedContainer.clearAnimation();
        expandedContainer.startAnimation(hideAnimation);
        detailsHeader.setVisibility(View.GONE);
        detailsFooter.setVisibility(View.GONE);
        releaseMediaSession();
        bindDetails(false, false);
    }

    void showDetails(boolean animate) {
        // Reuses the same hideAnimation with ShowPanelAnimationListener: the collapsed container
        // animates out, and the listener then reveals the expanded one. The animate flag reaches
        // only PlaybackManager.bind; the panel animation always runs.
        hideAnimation.setAnimationListener(new ShowPanelAnimationListener(this));
        expandedContainer.setVisibility(View.GONE);
        collapsedContainer.startAnimation(hideAnimation);
        collapsedContainer.setClickable(false);
        detailsHeader.setVisibility(View.VISIBLE);
        detailsFooter.setVisibility(View.VISIBLE);
        startMediaSession();
        bindDetails(true, animate);
    }

    /**
     * When active is true, shows the header, footer, body, a multi-line title and the controls,
     * and binds playback to the voicemail URI. When false, collapses the row to a single-line
     * title ellipsized at the end. The error text is hidden in both cases.
     */
    void bindDetails(boolean active, boolean animate) {
        errorText.setVisibility(View.GONE);
        if (active) {
            final PlaybackManager player = PlaybackManager.getInstance(activity, this);
            detailsHeader.setVisibility(View.VISIBLE);
            detailsFooter.setVisibility(View.VISIBLE);
            detailsBody.setVisibility(View.VISIBLE);
            titleText.setSingleLine(false);
            titleText.setEllipsize(null);
            detailsPanel.setVisibility(View.VISIBLE);
            boolean transcribable = getCallData().isTranscribable();
            // The transcript menu item appears only when a provider exists, its client reports
            // transcription as available and the call is transcribable; stt_button needs only the
            // transcribable check.
            VoicemailProviderInfo provider = VoicemailProviderInfo.get(activity);
            actionMenu
                    .getMenu()
                    .findItem(R.id.transcipt_voicemail)
                    .setVisible(provider != null && provider.getClient().isTranscriptionAvailable(activity) && transcribable);
            actionMenu.getMenu().findItem(R.id.stt_button).setVisible(transcribable);
            if (!transcribable) {
                playButtonRow.setVisibility(View.GONE);
            }
            // PlaybackManager receives controls that wrap detailsPanel and the parsed voicemail
            // URI.
            player.bind(new PlaybackControls(detailsPanel), Uri.parse(getCallData().voicemailUri), animate);
        } else {
            detailsHeader.setVisibility(View.GONE);
            detailsFooter.setVisibility(View.GONE);
            detailsBody.setVisibility(View.GONE);
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(getCallData().transcription)) {
                titleText.setVisibility(View.VISIBLE);
            }
            detailsPanel.setVisibility(View.GONE);
        }
        // In both branches, the title ends up visible only when a transcription exists.
        titleText.setVisibility(TextUtils.isEmpty(getCallData().transcription) ? View.GONE : View.VISIBLE);
        detailsShown = active;
    }

    void startPlayback() {
        final PlaybackManager player = PlaybackManager.getInstance(activity, this);
        // The player is paused and reset before start, so playback begins from a reset player.
        stopPlayback();
        player.start();
    }

    boolean isDetailsShown() {
        return detailsShown;
    }

    /**
     * These static accessors let the panel listeners and the media callback reach the holder's
     * private members.
     */
    static LinearLayout getExpandedContainer(VoicemailViewHolder holder) {
        return holder.expandedContainer;
    }

    static Animation getShowAnimation(VoicemailViewHolder holder) {
        return holder.showAnimation;
    }

    static FrameLayout getCollapsedContainer(VoicemailViewHolder holder) {
        return holder.collapsedContainer;
    }

    static boolean handleKey(VoicemailViewHolder holder, int keyCode) {
        return holder.handleMediaKey(keyCode);
    }

    static String getSessionTag() {
        return MEDIA_SESSION_TAG;
    }
}
