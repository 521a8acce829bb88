package androidx.recyclerview.widget;

/**
 * Stand-in for the grid layout manager: the number of columns of a RecyclerView.
 */
public class GridLayoutManager {
    final int spanCount;

    /**
     * Takes no Context here, unlike the real constructor, which also takes a Context.
     */
    public GridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }
}
