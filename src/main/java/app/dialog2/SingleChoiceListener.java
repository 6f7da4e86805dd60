package app.dialog2;

/**
 * Receives, on a positive click, the index of the checked row of a single-choice list, or -1.
 */
public interface SingleChoiceListener {
    void onChoiceSelected(int index);
}
