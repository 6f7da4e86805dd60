package app.dialog2;

/**
 * Receives the index of the row chosen in a dialog's item list.
 */
public interface IndexListener {
    void onIndexSelected(int index);
}
