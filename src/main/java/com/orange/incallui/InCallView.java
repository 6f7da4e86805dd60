package com.orange.incallui;

import android.content.Context;

import java.util.List;

/**
 * View interface of the answer screen.
 */
interface InCallView extends CallViewBase {

    void showAnswerUi(boolean show);

    /**
     * Replaces the quick response list; the answer fragment appends an edit option.
     */
    void setQuickResponses(List messages);

    void clearQuickResponses();

    Context getContext();
}
