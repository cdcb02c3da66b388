// Stands in for the io.rong IM SDK (AutoRefreshListView): the refresh modes, states and listener
// a pull-to-load list uses.
package io.rong.imkit.widget;

public final class AutoRefreshListView {
    private AutoRefreshListView() {
    }

    public enum Mode { START, END }

    public enum State { RESET, REFRESHING }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }
}
