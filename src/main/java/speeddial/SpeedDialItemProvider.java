/*
 * A source of speed-dial items that the drag manager hit-tests by screen position, counts and
 * clears.
 */
package speeddial;

public interface SpeedDialItemProvider {
    void clear();

    int getCount();

    SpeedDialViewHolder getItemAt(int x, int y);
}
