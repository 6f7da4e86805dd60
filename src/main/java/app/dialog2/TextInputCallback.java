/*
 * Gets the input field's text when the positive button is clicked.
 */
package app.dialog2;

public interface TextInputCallback {
    void onTextEntered(String text);
}
