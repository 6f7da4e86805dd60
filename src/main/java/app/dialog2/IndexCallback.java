/*
 * Receives the adapter position of the row that was clicked.
 */
package app.dialog2;

interface IndexCallback {
    void onIndexChosen(int index);
}
