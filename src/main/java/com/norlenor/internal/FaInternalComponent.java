package com.norlenor.internal;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.DependencyComponent;

/**
 * An Android component of the SDK (activity, receiver, service, view) that takes its collaborators
 * from the running SDK (NorleNorInternal.componentInit). Screens take them from the host, services
 * through the host's dependency view.
 */
public interface FaInternalComponent {

    default void init(CampaignHost host) {
        init((DependencyComponent) host);
    }

    default void init(DependencyComponent dependencyComponent) {
    }
}
