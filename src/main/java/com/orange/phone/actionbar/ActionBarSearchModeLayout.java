/*
 * Looks up the back button, search field and clear button when inflation finishes, and forwards
 * back taps, field taps, text edits and submits to a SearchModeListener when one is set. The clear
 * button is shown only while the field has text. The static keyboard helpers are shared with
 * ActionBarController, which uses them when entering or leaving search.
 */
package com.orange.phone.actionbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.orange.phone.R;

/**
 * Action bar content in search mode: a back button, the search field and a clear button.
 */
public class ActionBarSearchModeLayout extends LinearLayout {

    /**
     * Stays null until onFinishInflate runs, so getSearchView is usable only after inflation.
     */
    private EditText searchView;
    private View clearButton;
    private SearchModeListener listener;

    public ActionBarSearchModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchView = findViewById(R.id.search_view);
        clearButton = findViewById(R.id.search_clear);
        findViewById(R.id.search_back).setOnClickListener(view -> {
            if (listener != null) {
                listener.onSearchCancelled();
            }
        });
        // Clearing the text goes through afterTextChanged, which hides this button and reports an
        // empty query.
        clearButton.setOnClickListener(view -> searchView.setText(null));
        searchView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSearchViewClicked();
            }
        });
        searchView.setOnEditorActionListener((view, actionId, event) -> onEditorAction(actionId, event));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            // Runs for every change, including setText calls from code, so the clear button and
            // the listener always follow the current text.
            @Override
            public void afterTextChanged(Editable text) {
                clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onQueryChanged(text.toString());
                }
            }
        });
    }

    /**
     * Accepts the keyboard's search action or a hardware Enter key. event is null for plain editor
     * actions, hence the check. Returning true consumes the action; other actions are left to the
     * default handling.
     */
    private boolean onEditorAction(int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (listener != null) {
                listener.onQuerySubmitted(searchView.getText().toString());
            }
            hideKeyboard(searchView);
            return true;
        }
        return false;
    }

    public void setListener(SearchModeListener listener) {
        this.listener = listener;
    }

    public EditText getSearchView() {
        return searchView;
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then the keyboard is simply not shown.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden by the view's window token, so the view must be attached for
            // this to have an effect.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
