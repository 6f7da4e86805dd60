/*
 * Implemented by components that receive a SpeedDialDragManager.
 */
package speeddial;

public interface SpeedDialDragManagerOwner {
    void attachDragManager(SpeedDialDragManager speedDialDragManager);
}
