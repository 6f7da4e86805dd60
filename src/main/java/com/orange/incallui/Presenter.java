package com.orange.incallui;

/**
 * Presenter of a call view: holds the view while it is bound.
 */
public class Presenter {

    private CallViewBase ui;

    public void onBindView(CallViewBase ui) {
        this.ui = ui;
    }

    public void onUnbindView(CallViewBase ui) {
        this.ui = null;
    }

    public CallViewBase getUi() {
        return ui;
    }
}
