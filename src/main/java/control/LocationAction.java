package control;

/**
 * Action offered next to a location on the call card.
 */
public interface LocationAction {
    void perform();
}
