package overlay;

/**
 * The call overlay as seen by the views inside it.
 */
public interface CallOverlay {
    /**
     * While a panel that acts on the number is shown, the overlay's own action buttons are
     * disabled.
     */
    void disableActionButtonsIf(boolean panelShown);
}
