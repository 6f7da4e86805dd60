package com.orange.phone.calllog;

/**
 * Operations a call-log view exposes: its adapter, refresh, settings and the selection-mode flag.
 */
public interface CallLogViewContract {
    CallLogAdapter getCallLogAdapterHost();

    void onRefresh();

    /**
     * @return if selection mode is active
     */
    boolean isSelectionMode();

    void onShowSettings();

    void setSelectionMode(boolean selectionMode);

}
