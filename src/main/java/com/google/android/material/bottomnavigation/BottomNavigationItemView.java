/*
 * Shows one menu entry as an icon plus a small and a large label, and lays them out by a label
 * visibility mode and the checked state. f stores the menu item, then applies its checkable,
 * checked, enabled, icon, title, id, description, tooltip and visibility values in that order.
 * setChecked moves the icon and scales or hides each label, and onCreateDrawableState adds the
 * checked state from the stored item. setChecked, setEnabled and setTitle all use iconView and
 * both labels, so those views must be set before any of these calls.
 */
package com.google.android.material.bottomnavigation;

import a.f.p.t;
import a.f.p.y;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.G;
import androidx.appcompat.view.menu.u;
import androidx.appcompat.widget.j1;
import androidx.core.graphics.drawable.DrawableCompat;

public class BottomNavigationItemView extends FrameLayout implements G {

    /**
     * The menu item bound by f and read by e, setTitle and onCreateDrawableState; it stays null
     * until f runs.
     */
    private u itemData;

    private ImageView iconView;
    private TextView smallLabel;
    private TextView largeLabel;

    /**
     * Icon top margin with no extra offset. A checked item in mode 1, or in mode -1 with shifting
     * off, adds activeMarginOffset to it, and the int cast truncates: 8 + 4.6 gives 12.
     */
    private int defaultMarginTop;
    /**
     * Picks the branch in setChecked: -1 defers to shiftingMode, 1 swaps between the two labels, 0
     * shows only the large label when checked, and 2 hides both labels; any other value leaves the
     * layout as it was.
     */
    private int labelVisibilityMode;
    private boolean shiftingMode;

    private float activeMarginOffset;
    /**
     * Size the small label is held at while hidden in the checked state; activeLabelScale is the
     * size of the hidden large label in the unchecked state.
     */
    private float inactiveLabelScale;
    private float activeLabelScale;

    /**
     * Read only inside setIcon, so it must be set before the icon it should tint.
     */
    private ColorStateList iconTint;

    /**
     * Single extra state merged by onCreateDrawableState, matching the one slot it reserves.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * Writing the params back makes the new margin and gravity take effect. The cast requires
     * FrameLayout.LayoutParams and throws on any other type.
     */
    private void setTopMarginAndGravity(View view, int topMargin, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    private void setScaleAndVisibility(View view, float scaleX, float scaleY, int visibility) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setVisibility(visibility);
    }

    /**
     * Only refreshes the drawable state; onCreateDrawableState reads checkability from itemData,
     * not from this argument.
     */
    public void setCheckable(boolean checkable) {
        refreshDrawableState();
    }

    /**
     * Sets the checked value of this menu item.
     *
     * @param checked {@code true} if the menu item is checked, or {@code false} if unchecked
     */
    public void setChecked(boolean checked) {
        // Pivots each label at its horizontal centre and its baseline, so the scaling below
        // shrinks toward the text baseline. Integer division gives a pivot of 100 for a width of
        // 200 or 201.
        TextView label = this.largeLabel;
        label.setPivotX(this.largeLabel.getWidth() / 2);
        label.setPivotY(this.largeLabel.getBaseline());
        label = this.smallLabel;
        label.setPivotX(this.smallLabel.getWidth() / 2);
        label.setPivotY(this.smallLabel.getBaseline());
        switch (this.labelVisibilityMode) {
            case -1:
                // With shifting on this behaves like mode 0: the icon is centred when unchecked
                // and moves to the top with the large label when checked.
                if (this.shiftingMode) {
                    // if checked, only show the big label, otherwise show nothing.
                    if (checked) {
                        setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        setScaleAndVisibility(this.largeLabel, 1.0F, 1.0F, View.VISIBLE);
                    } else {
                        setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER);
                        setScaleAndVisibility(this.largeLabel, 0.5F, 0.5F, View.INVISIBLE);
                    }
                    this.smallLabel.setVisibility(View.INVISIBLE);
                } else {
                    // With shifting off this repeats mode 1: checked lowers the icon by
                    // activeMarginOffset and shows the large label, and unchecked shows the small
                    // label instead.
                    if (checked) {
                        setTopMarginAndGravity(this.iconView, (int) (this.defaultMarginTop + this.activeMarginOffset), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        setScaleAndVisibility(this.largeLabel, 1.0f, 1.0f, View.VISIBLE);

                        setScaleAndVisibility(this.smallLabel, this.inactiveLabelScale, this.inactiveLabelScale, View.INVISIBLE);
                    } else {
                        setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        setScaleAndVisibility(this.largeLabel, this.activeLabelScale, this.activeLabelScale, View.INVISIBLE);
                        setScaleAndVisibility(this.smallLabel, 1.0f, 1.0f, View.VISIBLE);
                    }
                }
                break;
            case 1:
                // show two labels, scaled and laid out according to the checked state.
                if (checked) {
                    setTopMarginAndGravity(this.iconView, (int) (this.defaultMarginTop + this.activeMarginOffset), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    setScaleAndVisibility(this.largeLabel, 1.0f, 1.0f, View.VISIBLE);

                    setScaleAndVisibility(this.smallLabel, this.inactiveLabelScale, this.inactiveLabelScale, View.INVISIBLE);
                } else {
                    setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    setScaleAndVisibility(this.largeLabel, this.activeLabelScale, this.activeLabelScale, View.INVISIBLE);
                    setScaleAndVisibility(this.smallLabel, 1.0f, 1.0f, View.VISIBLE);
                }
                break;
            // Icon-only layout: GONE labels take no space, and the icon is centred whatever the
            // checked value.
            case 2:
                setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER);
                this.largeLabel.setVisibility(View.GONE);
                this.smallLabel.setVisibility(View.GONE);
                break;
            case 0:
                if (checked) {
                    setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    setScaleAndVisibility(this.largeLabel, 1.0f, 1.0f, View.VISIBLE);
                } else {
                    setTopMarginAndGravity(this.iconView, this.defaultMarginTop, Gravity.CENTER);
                    // The hidden large label is halved, and the checked branch resets it to full
                    // scale.
                    setScaleAndVisibility(this.largeLabel, 0.5F, 0.5F, View.INVISIBLE);
                }
                this.smallLabel.setVisibility(View.INVISIBLE);
            default:
                break;
        }
        // Runs after the layout changes. The selected flag follows the argument, but the checked
        // drawable state comes from itemData.
        refreshDrawableState();
        setSelected(checked);
    }

    /**
     * Sets the icon drawable.
     *
     * @param icon the new icon drawable.
     */
    public void setIcon(Drawable icon) {
        // A null icon skips tinting and clears the image.
        if (icon != null) {
            // Building a new drawable from the constant state keeps mutate and tint from changing
            // other drawables that share that state. Without a constant state, the given drawable
            // itself is wrapped.
            Drawable.ConstantState state = icon.getConstantState();
            if (state != null) {
                icon = state.newDrawable();
            }
            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTintList(icon, this.iconTint);
        }
        this.iconView.setImageDrawable(icon);
    }

    /**
     * Returns the item stored by f, or null before binding.
     */
    @Override
    public u e() {
        return this.itemData;
    }

    /**
     * This method is used to initialize a menu item.
     *
     * @param itemData The data of the item.
     */
    @Override
    public void f(u itemData, int menuType) {

        // Get the item data.
        this.itemData = itemData;

        // Set the checkable state of the view.
        setCheckable(itemData.isCheckable());

        // Set check state of the view.
        setChecked(itemData.isChecked());

        // Set enabled state for the menu item.
        setEnabled(itemData.isEnabled());

        // Tints the icon with the iconTint current at this call.
        setIcon(itemData.getIcon());

        // Set title of the item view.
        setTitle(itemData.getTitle());

        // Set id of the menu item.
        setId(itemData.getItemId());

        // setTitle has already run with itemData set, so it used the title as the description only
        // when the item has none; a non-empty item description is applied here.
        if (!TextUtils.isEmpty(itemData.getContentDescription())) {
            setContentDescription(itemData.getContentDescription());
        }
        j1.a(this, itemData.getTooltipText());

        // Set visible state of the view.
        setVisibility(itemData.isVisible() ? VISIBLE : GONE);
    }

    /**
     * Both labels get the same text because setChecked may show either one.
     */
    public void setTitle(CharSequence title) {
        this.smallLabel.setText(title);
        this.largeLabel.setText(title);
        if (this.itemData == null || TextUtils.isEmpty(this.itemData.getContentDescription())) {
            setContentDescription(title);
        }
    }

    /**
     * Returns false unconditionally.
     */
    @Override
    public boolean d() {
        return false;
    }

    /**
     * Reserves one slot for CHECKED_STATE_SET and fills it only when the bound item is both
     * checkable and checked.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.itemData != null && this.itemData.isCheckable() &&
                this.itemData.isChecked()) {
            FrameLayout.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    protected BottomNavigationItemView() {
        super(null);
    }

    /**
     * Sets or removes the enabled state of this button, disable this button or restore.
     *
     * @param enabled boolean
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the labels and the icon in step with this view's enabled state.
        this.smallLabel.setEnabled(enabled);
        this.largeLabel.setEnabled(enabled);
        this.iconView.setEnabled(enabled);

        if (enabled) {
            y.e0(this, t.b(getContext(), 1002));
        } else {
            y.e0(this, null);
        }
    }
}
