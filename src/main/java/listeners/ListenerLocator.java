package listeners;

import androidx.fragment.app.Fragment;

/**
 * Finds the listener of a fragment: the nearest parent fragment, else the activity, that
 * implements the listener type.
 */
public final class ListenerLocator {

    private ListenerLocator() {
    }

    /** Returns null when neither a parent fragment nor the activity implements the type. */
    public static <T> T findListener(Fragment fragment, Class<T> type) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
    }
}
