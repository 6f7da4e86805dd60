package uiresources;

/**
 * Styleable attributes of the height-capped recycler view.
 */
public final class StyleableIds {
    public static final int[] MaxHeightRecyclerView = com.orange.phone.R.styleable.MaxHeightRecyclerView;
    public static final int MaxHeightRecyclerView_maxHeight = com.orange.phone.R.styleable.MaxHeightRecyclerView_maxHeight;
}
