/*
 * Declares an empty package-private class with no members or behavior.
 */
package inapp.message;

class InAppMessageHelper {
}
