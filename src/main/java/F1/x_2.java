/*
 * Declares an empty package-private class with no fields or methods.
 */
package F1;

class x_2 {
}
