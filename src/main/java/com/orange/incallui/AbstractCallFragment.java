package com.orange.incallui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment bound to a BasePresenter from the creation of its activity to the end of its view.
 */
public abstract class AbstractCallFragment extends Fragment {

    private final BasePresenter<InCallView> presenter;

    protected AbstractCallFragment() {
        presenter = createPresenter();
    }

    public abstract BasePresenter<InCallView> createPresenter();

    public abstract InCallView getUi();

    public BasePresenter<InCallView> getPresenter() {
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onUiReady(getUi());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onUiUnready(getUi());
    }
}
