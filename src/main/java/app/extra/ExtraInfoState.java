/*
 * Declares no fields or methods; ExtraInfoUi.getState returns it.
 */
package app.extra;

public class ExtraInfoState {
}
