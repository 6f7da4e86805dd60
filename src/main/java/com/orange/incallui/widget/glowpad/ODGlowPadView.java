/*
 * Second-call control bar with two touch targets, staged hint icons, an expandable action list and
 * a banner of second-call actions. The constructor reads the accessible-call-screen setting into
 * clickToExpand before initViews wires the listeners and computes the screen height minus the
 * status bar and the collapsed title height. onMeasure and onLayout size the view to the collapsed
 * or the full available height and move the list to match. Separate listener classes read and
 * write the shared drag state through the static accessors. User choices reach the TokenCallback
 * as onRetry, as onTokenError for the swap-dialog items, or as onStart for the fallback.
 */
package com.orange.incallui.widget.glowpad;

import com.orange.phone.R;
import app.callbacks.TokenCallback;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberTextUtils;

import java.util.ArrayList;
import java.util.List;

public class ODGlowPadView extends LinearLayout {

  private static final String TAG = ODGlowPadView.class.getSimpleName();

  /**
   * Receives the user's decisions; it is set through setListener and read by the listener classes,
   * so it must be set before any target, banner button or dialog is used.
   */
  TokenCallback listener;

  ImageView hintIcon1;
  ImageView hintIcon2;
  ImageView hintIcon3;
  ImageView hintIcon4;
  ImageView hintIcon5;
  ImageView hintIcon6;

  private ActionListAdapter listAdapter;
  private View defaultActions;
  private ImageView leftTarget;
  private ImageView rightTarget;
  private View titleBar;
  private View listContainer;
  private View secondCallBanner;
  private TextView subtitleText;
  private TextView titleText;
  private ListView listView;
  private Activity activity;
  private ConfirmDialog dialog;
  /**
   * Resting x positions captured on a layout change; resetTargetPositions treats a raw zero bit
   * pattern as not yet laid out.
   */
  private float leftTargetX;
  private float rightTargetX;
  private float centerX;
  private float centerY;
  /**
   * Raw touch coordinates and drag offsets used by the listener classes through the static getters
   * and setters.
   */
  private float downRawX;
  private float downRawY;
  private float dragOriginX;
  private float dragOffset;
  /**
   * listExpanded chooses the full or collapsed height in onMeasure; fixedHeight, set through
   * setFixedHeight, stops onMeasure from overwriting the height.
   */
  private boolean listExpanded = false;
  private boolean actionPending = false;
  private boolean fixedHeight = false;
  /**
   * True while a hint cycle is running or scheduled; resetPadsTask clears it at the end of a cycle
   * and hidePads clears it on cancel.
   */
  private boolean padsShown;
  private String primaryName;
  private String primaryNumber;
  private String secondaryName;
  private String secondaryNumber;
  /**
   * Display height minus the status bar; collapsedHeight starts from the title dimension and later
   * becomes list plus title height.
   */
  private int availableHeight = 0;
  private int collapsedHeight = 0;
  /**
   * The list's y at first layout; a raw zero bit pattern means it hasn't been captured yet.
   */
  private float listInitialY = 0;

  /**
   * Runs the hint stages on the thread that created the view.
   */
  final Handler padHandler = new Handler();


  public ODGlowPadView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void releaseDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  private void initViews(final Context context) {
    // Inflates the layout into this view, so every findViewById call below depends on this running
    // first.
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.glow_pad, this);

    listContainer = findViewById(R.id.listView);
    listContainer.setVisibility(GONE);
    titleText = findViewById(R.id.title);
    listView = findViewById(R.id.list);
    listAdapter = new ActionListAdapter();
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(actionItemClickListener);
    titleBar = findViewById(R.id.titleBar);
    // Every layout change of the title bar recomputes the collapsed height.
    titleBar.addOnLayoutChangeListener((v, left, top, right, bottom,
                                        oldLeft, oldTop, oldRight, oldBottom)
        -> resizeOnLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    // Accessible mode replaces the drag zone with a tap-to-expand arrow and a click toggle.
    if (!clickToExpand) {
      findViewById(R.id.dragZone).setVisibility(VISIBLE);
      findViewById(R.id.expandArrow).setVisibility(GONE);
      listContainer.setOnTouchListener(swipeTouchListener);
    } else {
      findViewById(R.id.dragZone).setVisibility(INVISIBLE);
      findViewById(R.id.expandArrow).setVisibility(VISIBLE);
      listContainer.setOnClickListener(v -> toggleList(context, v));
    }
    defaultActions = findViewById(R.id.defaultActions);
    defaultActions.setVisibility(VISIBLE);
    leftTarget = findViewById(R.id.leftPad);
    leftTarget.setOnTouchListener(leftTargetTouchListener);
    leftTarget.setOnKeyListener(this::onLeftTargetKey);
    rightTarget = findViewById(R.id.rightPad);
    rightTarget.setOnTouchListener(rightTargetTouchListener);
    rightTarget.setOnKeyListener(this::onRightTargetKey);
    hintIcon1 = findViewById(R.id.hint_icon1);
    hintIcon2 = findViewById(R.id.hint_icon2);
    hintIcon3 = findViewById(R.id.hint_icon3);
    hintIcon4 = findViewById(R.id.hint_icon4);
    hintIcon5 = findViewById(R.id.hint_icon5);
    hintIcon6 = findViewById(R.id.hint_icon6);
    // Starts the hint sequence only after all six icons are found, because updatePadVisibility
    // reads them.
    updatePadVisibility();
    secondCallBanner = findViewById(R.id.manageBackBanner);
    secondCallBanner.setVisibility(GONE);
    View btn = findViewById(R.id.secondCallHold);
    btn.setOnClickListener(holdClickListener);
    btn.setOnTouchListener(touchFeedbackListener);
    btn = findViewById(R.id.returnCallAction);
    btn.setOnClickListener(messageClickListener);
    btn.setOnTouchListener(touchFeedbackListener);
    btn = findViewById(R.id.callBlockAction);
    btn.setOnClickListener(rejectClickListener);
    btn.setOnTouchListener(touchFeedbackListener);
    subtitleText = findViewById(R.id.subtitle);

    // Calculate available height
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    wm.getDefaultDisplay().getSize(size);
    int statusBarHeight = 0;
    // The status bar height comes from the platform dimension resource; when that resource is
    // absent the full display height is used.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }
    availableHeight = size.y - statusBarHeight;
    collapsedHeight = (int)getResources().getDimension(R.dimen.glow_pad_title_height);
  }

  private void resizeOnLayoutChange(View view, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // collapsedHeight becomes the larger of the title dimension and list plus title height, e.g.
    // 40 + 56 = 96 against a minimum of 56 gives 96. A total of zero before the first layout is
    // ignored, and layouts are requested only on a real change so that this listener does not keep
    // retriggering itself.
    final int minHeight = (int)getResources().getDimension(R.dimen.glow_pad_title_height);
    final int height = listContainer.getHeight() + titleBar.getHeight();
    if (height > 0) {
      int newHeight = Math.max(minHeight, height);
      if (collapsedHeight != newHeight) {
        collapsedHeight = newHeight;
        getLayoutParams().height = collapsedHeight;
        requestLayout();
        listContainer.requestLayout();
        titleBar.requestLayout();
      }
    }
  }

  private void toggleList(Context context, View view) {
    // Flips the expanded flag and fades the list in; requestLayout lets onMeasure apply the new
    // height.
    listExpanded = !listExpanded;
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_short);
    listView.startAnimation(animation);
    requestLayout();
  }

  /**
   * Dims the view to 60% opacity on press and restores it on any other event; returning false lets
   * the click listener still fire.
   */
  private static boolean setPressedAlpha(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      v.setAlpha(.6f);
    } else {
      v.setAlpha(1f);
    }
    return false;
  }

  private final OnTouchListener touchFeedbackListener = ODGlowPadView::setPressedAlpha;

  /**
   * Enter on the left target opens the swap dialog and Enter on the right target answers the
   * second call; both return false, so the key event continues.
   */
  private boolean onLeftTargetKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
      showConfirmDialog();
    }
    return false;
  }

  private boolean onRightTargetKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
      answerSecondCall();
    }
    return false;
  }

  /**
   * The hint stages form a chain: each revealer shows two icons and posts the next stage after 250
   * ms, and the last stage posts resetPadsTask.
   */
  final Runnable showFirstPadsTask = new FirstPadsRevealer(this);
  final Runnable showSecondPadsTask = new SecondPadsRevealer(this);
  final Runnable showThirdPadsTask = new ThirdPadsRevealer(this);

  final Runnable resetPadsTask = () -> resetPads();

  /**
   * Clearing padsShown before updatePadVisibility starts a new cycle, so the hints repeat until
   * hidePads runs or animations are disabled.
   */
  private void resetPads() {
    padsShown = false;
    updatePadVisibility();
  }

  private final OnTouchListener leftTargetTouchListener = new LeftHandleTouchListener(ODGlowPadView.this);
  private final OnTouchListener rightTargetTouchListener = new RightHandleTouchListener(this);
  private final OnTouchListener swipeTouchListener = new GlowPadHeightTouchListener(this);

  final TokenCallback getListener() {
    return listener;
  }

  /**
   * Maps the dialog index to the callback: 0 passes the primary name only, 1 the secondary name
   * only, 2 both names; any other index calls onStart.
   */
  private void onActionSelected(int action) {
    switch (action) {
      case 0:
        listener.onTokenError(primaryName, null);
        break;
      case 1:
        listener.onTokenError(secondaryName, null);
        break;
      case 2:
        listener.onTokenError(primaryName, secondaryName);
        break;
      default:
        listener.onStart();
        break;
    }
  }

  private final AdapterView.OnItemClickListener actionItemClickListener = new GlowPadItemClickListener(this);


  private final View.OnClickListener holdClickListener = new HangupAndAnswerClickListener(ODGlowPadView.this);
  private final View.OnClickListener messageClickListener = new HoldAndAnswerClickListener(ODGlowPadView.this);
  private final View.OnClickListener rejectClickListener = new RejectClickListener(ODGlowPadView.this);

  /**
   * Does nothing in accessible mode. With animations disabled it shows all six icons at once.
   * Otherwise, if no cycle is active, it hides all six and posts the first stage after 250 ms, so
   * a call made during a running cycle has no effect.
   */
  private void updatePadVisibility() {
    if (clickToExpand) {
      return;
    }
    final DialerPreferences preferences = DialerPreferences.getInstance();
    if (!preferences.isAnimationEnabled()) {
      hintIcon1.setVisibility(View.VISIBLE);
      hintIcon2.setVisibility(View.VISIBLE);
      hintIcon3.setVisibility(View.VISIBLE);
      hintIcon4.setVisibility(View.VISIBLE);
      hintIcon5.setVisibility(View.VISIBLE);
      hintIcon6.setVisibility(View.VISIBLE);
      return;
    }
    if (!padsShown) {
      padsShown = true;
      hintIcon1.setVisibility(View.INVISIBLE);
      hintIcon2.setVisibility(View.INVISIBLE);
      hintIcon3.setVisibility(View.INVISIBLE);
      hintIcon4.setVisibility(View.INVISIBLE);
      hintIcon5.setVisibility(View.INVISIBLE);
      hintIcon6.setVisibility(View.INVISIBLE);
      padHandler.postDelayed(showFirstPadsTask, 250);
    }
  }

  /**
   * Cancels every pending stage, including the reset, so the loop can't restart until
   * updatePadVisibility runs again.
   */
  private void hidePads() {
    if (padsShown) {
      padsShown = false;
      padHandler.removeCallbacks(showFirstPadsTask);
      padHandler.removeCallbacks(showSecondPadsTask);
      padHandler.removeCallbacks(showThirdPadsTask);
      padHandler.removeCallbacks(resetPadsTask);
      hintIcon1.setVisibility(View.INVISIBLE);
      hintIcon2.setVisibility(View.INVISIBLE);
      hintIcon3.setVisibility(View.INVISIBLE);
      hintIcon4.setVisibility(View.INVISIBLE);
      hintIcon5.setVisibility(View.INVISIBLE);
      hintIcon6.setVisibility(View.INVISIBLE);
    }
  }

  private void showConfirmDialog() {
    // The flag is set before the empty check, so the onStart fallback also marks an action as
    // pending.
    actionPending = true;
    // Without both names there are no two calls to choose between, so the listener gets onStart
    // instead of a dialog.
    if (TextUtils.isEmpty(primaryName) || TextUtils.isEmpty(secondaryName)) {
      listener.onStart();
      return;
    }

    // Numbers are display-formatted only when they are recognised as phone numbers; any other text
    // is shown as it is.
    String primaryFmt = PhoneNumberTextUtils.isPhoneNumber(primaryNumber)
        ? PhoneDisplayUtils.formatDisplayText(primaryNumber)
        : primaryNumber;
    String secondaryFmt = PhoneNumberTextUtils.isPhoneNumber(secondaryNumber)
        ? PhoneDisplayUtils.formatDisplayText(secondaryNumber)
        : secondaryNumber;

    final List<String> actions = new ArrayList<>(3);
    actions.add(getContext().getString(R.string.endAndAccept, primaryFmt));
    actions.add(getContext().getString(R.string.endAndAccept, secondaryFmt));
    actions.add(getContext().getString(R.string.merge));

    final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
    // The item order must match the indices that onActionSelected handles.
    builder.setTitle(R.string.swap_calls)
        .setCancelable(false, null)
        .setItems(actions, choice -> onActionSelected(choice));
    dialog = builder.create();
    dialog.show();
  }

  private void answerSecondCall() {
    listener.onRetry();
    actionPending = true;
  }

  /**
   * A null list hides the container; a non-null list shows it and replaces the adapter's items.
   */
  public void setListItems(List items) {
    if(items != null) {
      listContainer.setVisibility(VISIBLE);
      listAdapter.setItems(items);
    } else {
      listContainer.setVisibility(GONE);
    }
  }

  public void dismissPopups() {
    releaseDialog();
    hidePads();
  }

  public void resetTargetPositions() {
    // Restores the targets only after onLayout has captured their positions; it also clears the
    // pending and expanded flags and restarts the hints.
    if (Float.floatToRawIntBits(leftTargetX) != 0) {
      actionPending = false;
      listExpanded = false;
      leftTarget.setX(leftTargetX);
      rightTarget.setX(rightTargetX);
      updatePadVisibility();
    }
  }

  /**
   * Stores the primary call details that the swap dialog uses, swaps the default actions for the
   * banner and logs an analytics event.
   */
  public void showSecondCallBanner(String primaryName, String primaryNumber) {
    this.primaryName = primaryName;
    this.primaryNumber = primaryNumber;
    defaultActions.setVisibility(View.GONE);
    secondCallBanner.setVisibility(View.VISIBLE);
    Analytics.getInstance().trackEvent(getContext(), CoreEventTag.SECOND_CALL_BANNER_DISPLAYED);
  }

  /**
   * Stores the secondary call details that the swap dialog uses and brings the default actions
   * back in place of the banner.
   */
  public void hideSecondCallBanner(String secondaryName, String secondaryNumber) {
    this.secondaryName = secondaryName;
    this.secondaryNumber = secondaryNumber;
    defaultActions.setVisibility(View.VISIBLE);
    secondCallBanner.setVisibility(View.GONE);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Places the list below the container with a height of availableHeight minus collapsedHeight,
    // e.g. 1800 - 96 = 1704 pixels.
    int listTop = listContainer.getHeight();
    listView.layout(l, listTop, r, listTop + (availableHeight - collapsedHeight));
    // The targets' resting x and the pad centre are recaptured only when the bounds change.
    if (changed) {
      leftTargetX = leftTarget.getX();
      rightTargetX = rightTarget.getX();
      centerX = (leftTargetX + rightTargetX) / 2;
      centerY = (availableHeight - collapsedHeight) / 2.0f;
    }
    // Captures the list's y once; the offset availableHeight minus the current height leaves the
    // list in place when expanded and moves it up by 1704 pixels when collapsed at 96 out of 1800.
    if (Float.floatToRawIntBits(listInitialY) == 0) {
      listInitialY = listView.getY();
      listView.getLayoutParams().height = availableHeight - collapsedHeight;
      if (Float.floatToRawIntBits(listInitialY) != 0) {
        listView.setY(listInitialY - availableHeight + getLayoutParams().height);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (!fixedHeight) {
      if (listExpanded) {
        getLayoutParams().height = availableHeight;
      } else {
        getLayoutParams().height = collapsedHeight;
      }
    }
    // Applies the same offset after each measure, so the list follows the height just chosen for
    // the expanded or collapsed state.
    if (Float.floatToRawIntBits(listInitialY) != 0) {
      listView.setY(listInitialY - availableHeight + getLayoutParams().height);
    }
  }


  public ODGlowPadView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);

    // Must be read before initViews, which chooses the listeners and hint behaviour from it.
    clickToExpand = UserSettings.getInstance().isAccessibleCallScreen();

    initViews(context);
  }

  private final boolean clickToExpand;

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  protected void setListener(TokenCallback listener) {
    this.listener = listener;
  }

  /**
   * Static access to the state of the glow pad for its touch and click listeners.
   */
  static TokenCallback getListener(ODGlowPadView view) {
    return view.listener;
  }

  static boolean isClickToExpand(ODGlowPadView view) {
    return view.clickToExpand;
  }

  static ImageView getLeftTarget(ODGlowPadView view) {
    return view.leftTarget;
  }

  static ImageView getRightTarget(ODGlowPadView view) {
    return view.rightTarget;
  }

  static float getLeftTargetX(ODGlowPadView view) {
    return view.leftTargetX;
  }

  static float getRightTargetX(ODGlowPadView view) {
    return view.rightTargetX;
  }

  static float getCenterX(ODGlowPadView view) {
    return view.centerX;
  }

  static float getCenterY(ODGlowPadView view) {
    return view.centerY;
  }

  static float getDownRawX(ODGlowPadView view) {
    return view.downRawX;
  }

  static void setDownRawX(ODGlowPadView view, float value) {
    view.downRawX = value;
  }

  static float getRightDownRawX(ODGlowPadView view) {
    return view.downRawY;
  }

  static void setRightDownRawX(ODGlowPadView view, float value) {
    view.downRawY = value;
  }

  static float getDragOriginY(ODGlowPadView view) {
    return view.dragOriginX;
  }

  static void setDragOriginY(ODGlowPadView view, float value) {
    view.dragOriginX = value;
  }

  static float getDragOffset(ODGlowPadView view) {
    return view.dragOffset;
  }

  static void setDragOffset(ODGlowPadView view, float value) {
    view.dragOffset = value;
  }

  static boolean isActionPending(ODGlowPadView view) {
    return view.actionPending;
  }

  static boolean isListExpanded(ODGlowPadView view) {
    return view.listExpanded;
  }

  static void setListExpanded(ODGlowPadView view, boolean expanded) {
    view.listExpanded = expanded;
  }

  static void setFixedHeight(ODGlowPadView view, boolean fixedHeight) {
    view.fixedHeight = fixedHeight;
  }

  static int getCollapsedHeight(ODGlowPadView view) {
    return view.collapsedHeight;
  }

  static int getAvailableHeight(ODGlowPadView view) {
    return view.availableHeight;
  }

  static TextView getTitleText(ODGlowPadView view) {
    return view.titleText;
  }

  static TextView getSubtitleText(ODGlowPadView view) {
    return view.subtitleText;
  }

  static String getPrimaryName(ODGlowPadView view) {
    return view.primaryName;
  }

  static void hidePadsStatic(ODGlowPadView view) {
    view.hidePads();
  }

  static void updatePadsStatic(ODGlowPadView view) {
    view.updatePadVisibility();
  }

  static void showConfirmDialogStatic(ODGlowPadView view) {
    view.showConfirmDialog();
  }

  static void answerSecondCallStatic(ODGlowPadView view) {
    view.answerSecondCall();
  }
}
