/*
 * Four fixed integer constants grouped as layout identifiers, read by name elsewhere.
 */
package app.remote.multiservice;

public final class LayoutIds {
    public static final int firstLayoutId = 2130903048;
    public static final int secondLayoutId = 2130903049;
    public static final int thirdLayoutId = 2130903051;
    public static final int fourthLayoutId = 2130903052;
}
