/*
 * Named integer constants holding two layout resource ids.
 */
package app.resources.ids;

public final class LayoutIds {

    public static final int firstLayoutId = 2131427331;
    public static final int secondLayoutId = 2131427357;
}
