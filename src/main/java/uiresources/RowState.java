package uiresources;

/**
 * Display states of a settings row.
 */
public final class RowState {
    public static final int NORMAL = 0;
    public static final int HIGHLIGHTED = 1;

    private RowState() {
    }
}
