package com.orange.incallui;

/**
 * Presenter of a call view: holds the view between onUiReady and onUiUnready.
 */
public class BasePresenter<U extends CallViewBase> {

    private U view;

    public void onUiReady(U ui) {
        this.view = ui;
    }

    public void onUiUnready(U ui) {
        this.view = null;
    }

    public U getView() {
        return view;
    }
}
