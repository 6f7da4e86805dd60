package com.orange.incallui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment bound to a Presenter from the creation of its activity to the end of its view.
 */
public abstract class BaseFragment extends Fragment {

    private final Presenter presenter;

    protected BaseFragment() {
        presenter = createPresenter();
    }

    public abstract Presenter createPresenter();

    public abstract CallViewBase getUi();

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onBindView(getUi());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onUnbindView(getUi());
    }
}
