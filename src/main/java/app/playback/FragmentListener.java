/*
 * Single callback through which an implementer receives a Fragment instance.
 */
package app.playback;

import androidx.fragment.app.Fragment;

public interface FragmentListener {

    void onFragmentAttached(Fragment fragment);
}
