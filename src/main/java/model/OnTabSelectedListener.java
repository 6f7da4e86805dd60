package model;

/**
 * Told the position of the tab that the user selects.
 */
public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
