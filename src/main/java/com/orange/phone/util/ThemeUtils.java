/*
 * Static helpers that theme Android views and resources. They read text, hint, tint and background
 * attributes from inflation attribute sets and apply them. They tint edge glows and EditText
 * cursors and handles, using public API on Android Q and later and private fields through
 * reflection before that. They also build StateListDrawables and ColorStateLists and render themed
 * drawables to bitmaps. The avatar helpers derive one index that both the drawable name and a
 * cached view id come from. Every restart variant ends in one package-scoped broadcast. Color
 * parameters are color resource ids, except in tintEditTextHandles, which takes a color value.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orange.phone.settings.FakeDiallerSettings;
import com.orange.phone.themes.DrawableThemer;

import res.DrawableRes;
import res.ThemeColors;
import themes.ThemedContextWrapper;
import themes.manager.ThemeManager;

import java.lang.reflect.Field;
import java.util.Locale;

public class ThemeUtils {
    /**
     * Maps an avatar index (1..count) to a generated view id, so an index keeps the same id for
     * the life of the process. A missing key reads as 0, which generateViewId never returns, so 0
     * means not yet assigned. The map is static and not synchronized.
     */
    private static SparseIntArray viewIdCache = new SparseIntArray();

    /**
     * Applies android:textColor from the inflation attributes. It falls back to the style's
     * textColor and then to the theme default text color, then applies the hint color. A null
     * attribute set returns at once and changes nothing.
     */
    public static void applyTextColorFromAttrs(TextView target, AttributeSet attributeSet) {
        if (attributeSet == null) return;

        int textColorId = attributeSet.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "textColor", View.NO_ID);
        // View.NO_ID is -1, so this matches the default passed above: the attribute is absent or
        // is a literal value such as "#ff0000" rather than a resource reference.
        if (textColorId != -1) {
            // Some color are defined with themes reference, so they need to be inflated as
            // a ColorStateList, some are defined as a color

            TypedValue value = new TypedValue();
            // With resolveRefs set to true, theme references are followed to the final value. A
            // color-state-list XML file resolves to TYPE_STRING holding its path, while a plain
            // color resolves to a color type, hence the split below.
            target.getContext().getResources().getValue(textColorId, value, true);
            if (value.type != TypedValue.TYPE_STRING) {
                target.setTextColor(target.getContext().getColor(textColorId));
            } else {
                // value.resourceId is the id of the resolved resource, so the state list is built
                // from the final resource rather than the original reference.
                target.setTextColor(DrawableThemer.createColorStateList(target.getContext(), value.resourceId));
            }
        } else {
            // Otherwise read the textColor from the style
            int styleId = attributeSet.getStyleAttribute();
            // With neither an explicit textColor nor a style attribute, the text color stays as
            // inflated.
            if (styleId != View.NO_ID) {
                TypedArray typedArray = target.getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor});
                textColorId = typedArray.getResourceId(0 , View.NO_ID);
                // If a style is present but sets no textColor, the theme default text color is
                // applied instead.
                if (textColorId != -1) {
                    target.setTextColor(target.getContext().getColor(textColorId));
                } else {
                    target.setTextColor(target.getContext().getColor(ThemeColors.defaultTextColor));
                }
                // recycle hands the TypedArray back to the framework, so it must come after the
                // last read from it.
                typedArray.recycle();
            }
        }
        applyHintColorFromAttrs(target, attributeSet);
    }

    /**
     * Uses the same lookup order as the text color: explicit android:textColorHint, then the
     * style's textColorHint, then the theme default hint color. It has no null guard, so
     * attributeSet must be non-null.
     */
    public static void applyHintColorFromAttrs(TextView target, AttributeSet attributeSet) {
        int textColorHintId = attributeSet.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "textColorHint", View.NO_ID);
        if (textColorHintId != -1) {
            // The hint is always read with getColor, so a state-list hint resource contributes
            // only its default color.
            target.setHintTextColor(target.getContext().getColor(textColorHintId));
        } else {
            // Otherwise read the textColorHint from the style
            int styleId = attributeSet.getStyleAttribute();
            if (styleId != View.NO_ID) {
                TypedArray typedArray = target.getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.textColorHint});
                textColorHintId = typedArray.getResourceId(0 , View.NO_ID);
                if (textColorHintId != -1) {
                    target.setHintTextColor(target.getContext().getColor(textColorHintId));
                } else {
                    target.setHintTextColor(target.getContext().getColor(ThemeColors.defaultHintColor));
                }

                typedArray.recycle();
            }
        }
    }

    /**
     * Tints the background with android:backgroundTint or the style's backgroundTint. With
     * neither, the tint is left untouched because there is no theme fallback. The hint color is
     * then applied as in applyTextColorFromAttrs.
     */
    public static void applyBackgroundTintFromAttrs(TextView target, AttributeSet attributeSet) {
        if (attributeSet == null) return;

        int backgroundTintId = attributeSet.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "backgroundTint", View.NO_ID);
        if (backgroundTintId != -1) {
            // ColorStateList.valueOf gives one color for every state, so pressed or disabled
            // states get the same tint.
            target.setBackgroundTintList(ColorStateList.valueOf(target.getContext().getColor(backgroundTintId)));
        } else {
            int styleId = attributeSet.getStyleAttribute();
            if (styleId != View.NO_ID) {
                TypedArray typedArray = target.getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.backgroundTint});
                backgroundTintId = typedArray.getResourceId(0 , View.NO_ID);
                if (backgroundTintId != -1) {
                    target.setBackgroundTintList(ColorStateList.valueOf(target.getContext().getColor(backgroundTintId)));
                }
                typedArray.recycle();
            }
        }
        applyHintColorFromAttrs(target, attributeSet);
    }

    /**
     * Reloads the android:background drawable through the view's own context, so that context
     * resolves the resource again. A null target or a missing attribute leaves the view unchanged.
     */
    public static void applyBackgroundFromAttrs(View target, AttributeSet attributeSet) {
        if (attributeSet == null) return;

        String backgroundName = attributeSet.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "background");
        if ((backgroundName != null) && (target != null)) {
            String canonicalName = target.getClass().getSimpleName();
            String message = "found a view with a background to be themed: " + canonicalName + " background: " + backgroundName;
            int backgroundId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "background", View.NO_ID);
            // Only a resource reference yields a positive id. A literal color returns NO_ID, and
            // the background set at inflation stays.
            if (backgroundId > 0) {
                // set the background to apply theme on it
                target.setBackground(target.getContext().getDrawable(backgroundId));
            }
        }
    }

    /**
     * Sets the glow color of a ViewPager's left and right edge effects by reading its private
     * fields with reflection. If a field lookup fails, the outer catch ends the loop silently, and
     * fields later in the array are skipped.
     */
    public static void setViewPagerEdgeColor(ViewPager viewPager, int color) {
        try {
            final String[] leftRightField = {"mLeftEdge", "mRightEdge"};
            for (String s : leftRightField) {
                Field viewpagerField = ViewPager.class.getDeclaredField(s);
                viewpagerField.setAccessible(true);
                Object edgeEffect = viewpagerField.get(viewPager);
                // The field may hold a wrapper object whose mEdgeEffect field holds the
                // EdgeEffect. When that inner field does not exist, the catch below casts the
                // field value itself.
                try {
                    Field edgeEffectField = edgeEffect.getClass().getDeclaredField("mEdgeEffect");
                    edgeEffectField.setAccessible(true);
                    EdgeEffect actualEffect = (EdgeEffect) edgeEffectField.get(edgeEffect);
                    actualEffect.setColor(viewPager.getContext().getColor(color));
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // Otherwise the field holds the EdgeEffect itself
                    ((EdgeEffect) edgeEffect).setColor(viewPager.getContext().getColor(color));
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            String message = "Error while setting the viewPager edge effects color: " + e;
        }
    }

    /**
     * Tint the cursor and the selection handles of the EditText
     * @param target EditText to tint its various field
     * @param color the color to be applied
     */
    @SuppressLint("NewApi")
    public static void tintEditTextHandles(EditText target, int color) {
        // From Android Q the cursor and handle drawables are public API. Each drawable is mutated
        // first, so the color filter changes this view's copy rather than the state shared with
        // other views using the same drawable.
        if (DeviceUtils.isAtLeastQ()) {
            // CursorDrawable
            Drawable cursor = target.getTextCursorDrawable();
            // A TextView may have no cursor drawable, in which case only the handles are tinted.
            if (cursor != null) {
                cursor = cursor.mutate();
                // SRC_IN keeps the drawable's alpha shape and replaces its color with color, which
                // here is a color value, not a resource id.
                cursor.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
                target.setTextCursorDrawable(cursor);
            }

            // Handles
            Drawable handle = target.getTextSelectHandle().mutate();
            Drawable handleLeft = target.getTextSelectHandleLeft().mutate();
            Drawable handleRight = target.getTextSelectHandleRight().mutate();

            handle.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
            handleLeft.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
            handleRight.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));

            target.setTextSelectHandle(handle);
            target.setTextSelectHandleLeft(handleLeft);
            target.setTextSelectHandleRight(handleRight);
        } else {
            // Before Q there is no public setter. The resource ids are read from TextView's
            // private fields, and freshly loaded, tinted drawables are written into the private
            // fields of its editor object.
            try {
                // Read the handles and cursor drawable resources through reflection
                Field mCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
                Field mSelectHandleLeft = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
                Field mSelectHandleRight = TextView.class.getDeclaredField("mTextSelectHandleRightRes");
                Field mSelectHandle = TextView.class.getDeclaredField("mTextSelectHandleRes");
                mCursorDrawable.setAccessible(true);
                mSelectHandleLeft.setAccessible(true);
                mSelectHandleRight.setAccessible(true);
                mSelectHandle.setAccessible(true);

                Field currentDrawableField = TextView.class.getDeclaredField("mEditor");
                currentDrawableField.setAccessible(true);
                Object editor = currentDrawableField.get(target);
                Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
                Field selectHandleLeftField = editor.getClass().getDeclaredField("mSelectHandleLeft");
                Field selectHandleRightField = editor.getClass().getDeclaredField("mSelectHandleRight");
                Field selectHandleCenterField = editor.getClass().getDeclaredField("mSelectHandleCenter");
                cursorDrawableField.setAccessible(true);
                selectHandleLeftField.setAccessible(true);
                selectHandleRightField.setAccessible(true);
                selectHandleCenterField.setAccessible(true);

                // The ids are read from this view instance, so the cursor and handle resources set
                // on this view are the ones that get tinted.
                int cursorDrawableResId = mCursorDrawable.getInt(target);
                int selectHandleLeftResId = mSelectHandleLeft.getInt(target);
                int selectHandleRightResId = mSelectHandleRight.getInt(target);
                int selectHandleResId  = mSelectHandle.getInt(target);

                // An id of 0 is not a resource, so the cursor field is left alone in that case.
                // The editor field takes an array of two, so two separate instances are loaded and
                // tinted.
                if (cursorDrawableResId > 0) {
                    Drawable cursorDrawable = target.getContext().getDrawable(cursorDrawableResId);
                    Drawable cursorDrawable2 = target.getContext().getDrawable(cursorDrawableResId);
                    cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    cursorDrawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    cursorDrawableField.set(editor, new Drawable[] {cursorDrawable, cursorDrawable2});
                }

                // Each handle is loaded as its own instance and tinted alone. A null result is
                // still written into the editor field below.
                Drawable selectHandleLeft = target.getContext().getDrawable(selectHandleLeftResId);
                if (selectHandleLeft != null) {
                    selectHandleLeft.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                Drawable selectHandleRight = target.getContext().getDrawable(selectHandleRightResId);
                if (selectHandleRight != null) {
                    selectHandleRight.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                Drawable selectHandleCenter = target.getContext().getDrawable(selectHandleResId);
                if (selectHandleCenter != null) {
                    selectHandleCenter.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                // Writing these fields replaces whatever handle drawables the editor already held.
                selectHandleLeftField.set(editor, selectHandleLeft);
                selectHandleRightField.set(editor, selectHandleRight);
                selectHandleCenterField.set(editor, selectHandleCenter);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing field or denied access ends the reflection quietly. Any field already
                // written keeps its new value.
                String message = "Error when setting editText handles color: " + e;
            }
        }
    }

    /**
     * Add a StateDrawable to the provided View
     * @param target: View that will get the new StateDrawable
     * @param drawable: the Drawable to associate with it
     * @param extraState: an array of int extra state associated with the provided drawable
     */
    private static void addStateDrawable(View target, Drawable drawable, int[] extraState) {
        // Picks the drawable slot by view type: the button drawable, the image drawable or the
        // progress drawable. Any other view type is left unchanged.
        if (target instanceof CompoundButton) {
            CompoundButton compoundButton = (CompoundButton) target;

            // Reusing an existing StateListDrawable appends to it, so repeated calls accumulate
            // states. Otherwise the new list replaces whatever drawable the view had.
            StateListDrawable stateListDrawable = getButtonStateList(compoundButton);

            // StateListDrawable uses the first entry whose state set matches. An entry with an
            // empty state set matches every state and shadows entries added after it.
            stateListDrawable.addState(extraState, drawable);
            compoundButton.setButtonDrawable(stateListDrawable);
        } else if (target instanceof ImageView) {
            ImageView imageView = (ImageView) target;

            StateListDrawable stateListDrawable = getImageStateList(imageView);

            stateListDrawable.addState(extraState, drawable);
            imageView.setImageDrawable(stateListDrawable);
        } else if (target instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) target;

            StateListDrawable stateListDrawable = getProgressStateList(seekBar);
            stateListDrawable.addState(extraState, drawable);
            seekBar.setProgressDrawable(stateListDrawable);
        }
    }

    /**
     * Add a StateDrawable to the provided View
     * @param target: View that will get the new StateDrawable
     * @param drawable: the Drawable to associate with it
     */
    public static void addDefaultStateDrawable(View target, Drawable drawable) {
        // The empty state array is the catch-all entry, so more specific states must be added
        // before this call to stay reachable.
        addStateDrawable(target, drawable, new int[] {});
    }

    /**
     * Only an existing StateListDrawable is reused; any other drawable, or none, yields a new
     * empty list.
     */
    private static StateListDrawable getButtonStateList(CompoundButton compoundButton) {
        // If the button drawable has been initially set to a State List Drawable, use it
        if (compoundButton.getButtonDrawable() != null
                && compoundButton.getButtonDrawable() instanceof StateListDrawable) {
            return (StateListDrawable) compoundButton.getButtonDrawable();
        }
        return new StateListDrawable();
    }

    private static StateListDrawable getImageStateList(ImageView imageView) {
        if (imageView.getDrawable() != null
                && imageView.getDrawable() instanceof StateListDrawable) {
            return (StateListDrawable) imageView.getDrawable();
        }
        return new StateListDrawable();
    }

    private static StateListDrawable getProgressStateList(SeekBar seekBar) {
        if (seekBar.getProgressDrawable() != null
                && seekBar.getProgressDrawable() instanceof StateListDrawable) {
            return (StateListDrawable) seekBar.getProgressDrawable();
        }
        return new StateListDrawable();
    }

    /**
     * Apply a theme on EdgeEffects using an EdgeEffectFactory.
     * @param target RecyclerView to tint its EdgeEffects
     * @param color the color to be applied
     */
    public static void setEdgeEffectColor(RecyclerView target, int color) {
        // The factory is used for each edge effect the RecyclerView creates from now on, and color
        // is a color resource id resolved for each new effect.
        target.setEdgeEffectFactory(new EdgeEffectColorFactory(target, color));
    }

    /**
     * Apply a theme on EdgeEffects using API if possible, reflection otherwise.
     * @param target ListView to tint its EdgeEffects
     * @param color the color to be applied
     */
    @SuppressLint("NewApi")
    public static void setListEdgeColor(AbsListView target, int color) {
        // From Q the list exposes a setter covering both edges. Earlier releases tint the private
        // top and bottom EdgeEffect fields directly.
        if (DeviceUtils.isAtLeastQ()) {
            target.setEdgeEffectColor(target.getContext().getColor(color));
        } else {
            try {
                final String[] rightBottomField = {"mEdgeGlowTop", "mEdgeGlowBottom"};
                for (String s : rightBottomField) {
                    Field viewpagerField = AbsListView.class.getDeclaredField(s);
                    viewpagerField.setAccessible(true);
                    EdgeEffect edgeEffect = (EdgeEffect) viewpagerField.get(target);
                    // A null edge field is skipped, so that edge is not tinted.
                    if (edgeEffect != null) {
                        edgeEffect.setColor(target.getContext().getColor(color));
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                String message = "Error while setting the listView edge effects color: " + e;
            }
        }
    }

    /**
     * Returns the color resource with its alpha replaced by a fixed 48 percent. 255 * 0.48 = 122.4
     * truncates to 122 (0x7A), so opaque red 0xFFFF0000 becomes 0x7AFF0000. The original alpha is
     * discarded.
     */
    public static int getTranslucentColor(Context context, int colorId) {
        int color = context.getColor(colorId);
        int alpha = (int) (255 * 0.48);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        // Color.argb takes red, green, blue in that order, which differs from the order the locals
        // were read in.
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Builds a two-state list: checked maps to checkedColor, and every other state maps to
     * uncheckedColor. The empty state set matches everything, so it must stay last. Both arguments
     * are color resource ids.
     */
    public static ColorStateList createCheckedColorStateList(Context context, int checkedColor, int uncheckedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                context.getColor(checkedColor),
                context.getColor(uncheckedColor)
        };
        return new ColorStateList(states, colors);
    }

    public static ColorStateList createColorStateList(Context context, int color) {
        // A single empty state set matches every state, so the list returns the same color
        // whatever the view's state.
        int[][] states = new int[][]{new int[0]};
        int[] colors = new int[]{
                context.getColor(color)
        };
        return new ColorStateList(states, colors);
    }

    public static boolean canUseFeature(Context context) {
        // Returns true exactly when DisplayDensity.isHighDensity does for this context.
        return DisplayDensity.isHighDensity(context);
    }

    /** Restart the main activity */
    public static void restartMainActivity(Context context) {
        // The restart variants all end in sendRestartBroadcast without extras for the restarted
        // class.
        restartMainActivityWith(context, null, null);
    }

    /** Restart the main activity */
    public static void restartMainActivityFrom(Context context, Activity activity) {
        Class classToRestart = null;
        // A null activity sends the broadcast without a class extra.
        if (activity != null) {
            classToRestart = activity.getClass();
        }
        restartMainActivityWith(context, null, classToRestart);
    }

    /** Restart the main activity */
    public static void restartMainActivityWithClass(Context context, Class classToRestart) {
        restartMainActivityWith(context, null, classToRestart);
    }

    /** Restart the main activity */
    public static void restartMainActivityWithExtras(Context context, Bundle extras) {
        restartMainActivityWith(context, extras, null);
    }

    /** Restart the main activity */
    public static void restartMainActivityWith(Context context, Bundle extras, Class classToRestart) {
        sendRestartBroadcast(context, extras, classToRestart, null);
    }

    /**
     * Broadcasts the restart request rather than starting an activity. extras are merged at the
     * top level, and the class goes under EXTRA_CLASS_TO_RESTART. extrasToRestart goes under
     * EXTRA_EXTRA_TO_RESTART only when a class is given. Setting the package limits delivery to
     * receivers in this app.
     */
    public static void sendRestartBroadcast(Context context, Bundle extras, Class classToRestart, Bundle extrasToRestart) {
        Intent intent = new Intent("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY");
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (classToRestart != null) {
            // Class implements Serializable, so the class is stored through the Serializable
            // putExtra overload.
            intent.putExtra("EXTRA_CLASS_TO_RESTART", classToRestart); // Class of the Activity to return to
            if (extrasToRestart != null) {
                intent.putExtra("EXTRA_EXTRA_TO_RESTART", extrasToRestart);
            }
        }
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the avatar_count theme extra for the theme mapped to themeUid. The default theme, a
     * missing or empty value, or non-integer text all give 0, while "12" gives 12.
     */
    public static int getAvatarCount(String themeUid) {
        int themeId = ThemeManager.getInstance().getThemeIdForSphere(themeUid);
        if (ThemeManager.getInstance().isDefaultTheme(themeUid, themeId)) {
            return 0;
        }
        // A different ThemeManager class shares the imported simple name, so this one must be
        // fully qualified.
        String avatarCountStr = com.orange.phone.themes.ThemeManager.getThemeExtra(themeId, "avatar_count");
        if (TextUtils.isEmpty(avatarCountStr)) {
            return 0;
        }

        try {
            return Integer.parseInt(avatarCountStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Uses the same lookup as getAvatarCount, for avatar_fullscreen. Boolean.parseBoolean is true
     * only for "true" ignoring case, so "yes" or "1" give false.
     */
    public static boolean isAvatarFullscreen(String themeUid) {
        int themeId = ThemeManager.getInstance().getThemeIdForSphere(themeUid);
        if (ThemeManager.getInstance().isDefaultTheme(themeUid, themeId)) {
            return false;
        }
        String avatarFullscreenStr = com.orange.phone.themes.ThemeManager.getThemeExtra(themeId, "avatar_fullscreen");
        if (TextUtils.isEmpty(avatarFullscreenStr)) {
            return false;
        }

        return Boolean.parseBoolean(avatarFullscreenStr);
    }

    public static boolean isThemeEnabled() {
        // Themes are enabled when either visibility condition holds, unless the choice screen is
        // displayed, which overrides both.
        return (ThemeManager.getInstance().shouldMakeThemesVisible() || FakeDiallerSettings.getInstance().isFakeSevenDaysPassed()) && !ThemeManager.getInstance().isChoiceScreenDisplayed();
    }

    /**
     * Maps an avatar id to a view id through index |hashCode % count| + 1, which lies in 1..count.
     * For a hash of -7 and count 5, -7 % 5 = -2, which gives index 3. A null id is treated as
     * empty, and count 0 throws ArithmeticException.
     */
    public static int getAvatarViewId(String avatarId, int count) {
        if (avatarId == null) {
            avatarId = "";
        }
        // Taking the remainder before Math.abs keeps the value below count, so even an
        // Integer.MIN_VALUE hash gives a valid index.
        int avatarIndex = Math.abs(avatarId.hashCode() % count) + 1;

        int avatarViewId = viewIdCache.get(avatarIndex);
        // Ids are cached per index, so different avatar ids with the same index share one view id.
        if (avatarViewId == 0) {
            // remember the viewId found for the future
            avatarViewId = View.generateViewId();
            viewIdCache.put(avatarIndex, avatarViewId);
        }

        return avatarViewId;
    }

    /**
     * Loads the drawable theme_avatar_NN, where NN is getAvatarViewId's index padded to two
     * digits; for example, index 3 gives theme_avatar_03. Locale.US keeps the digits ASCII in
     * every locale. Any exception from the theme loader falls back to the default avatar.
     */
    public static Drawable getAvatarDrawable(Context context, int themeId, String avatarId, int count) {
        if (avatarId == null) {
            avatarId = "";
        }
        int avatarIndex = Math.abs(avatarId.hashCode() % count) + 1;
        String avatarName = "theme_avatar_" + String.format(Locale.US, "%02d", avatarIndex);
        int avatarViewId = getAvatarViewId(avatarId, count);
        // The loader receives the cached view id along with the qualified name
        // package:drawable/name.
        String resourceName = context.getPackageName() + ":drawable/" + avatarName;
        Drawable drawable;
        try {
            drawable = com.orange.phone.themes.ThemeManager.loadDrawable(context, themeId, avatarViewId, resourceName);
        } catch (Exception e) {
            drawable = context.getDrawable(DrawableRes.defaultAvatar);
        }
        return drawable;
    }

    /**
     * Renders a themed drawable resource to a Bitmap image.
     *
     * @param context the context used to resolve theme resources
     * @param resourceId the drawable resource ID to convert to Bitmap
     * @return Bitmap of the themed drawable or null if the drawable has no intrinsic dimensions
     */
    public static Bitmap loadThemedBitmap(Context context, int resourceId) {
        // A context that isn't a ThemedContextWrapper renders with theme id 0.
        int themeId = 0;
        if (context instanceof ThemedContextWrapper) {
            themeId = ((ThemedContextWrapper) context).getThemeId();
        }
        return renderDrawableToBitmap(context, resourceId, themeId);
    }

    /**
     * Renders a themed drawable to a Bitmap canvas.
     *
     * @param context the context used to resolve theme resources
     * @param resourceId the drawable resource ID to render
     * @param themeId the theme ID to apply for themed rendering
     * @return Bitmap containing the rendered drawable, or null if the drawable has no intrinsic dimensions
     */
    private static Bitmap renderDrawableToBitmap(Context context, int resourceId, int themeId) {
        // getResourceName throws Resources.NotFoundException for an unknown id, before any drawing
        // starts.
        Resources resources = context.getResources();

        Drawable drawable = com.orange.phone.themes.ThemeManager.loadDrawable(context, themeId, resourceId, resources.getResourceName(resourceId));
        Bitmap bitmap = null;
        Canvas canvas = new Canvas();
        // A drawable without an intrinsic size, such as a ColorDrawable reporting -1, produces no
        // bitmap, and null is returned. A 48 by 48 drawable yields a 48 by 48 ARGB_8888 bitmap.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Bounds must match the bitmap before draw; otherwise the drawable draws into its old
            // or empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
