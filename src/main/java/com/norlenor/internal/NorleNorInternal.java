/*
 * Holds one static CampaignHost and hands it to components; componentInit returns false, without
 * calling init, until setHub stores a non-null host.
 */
package com.norlenor.internal;

import com.dorbevex.android.internal.CampaignHost;

public final class NorleNorInternal {

	private static CampaignHost hub;

	private NorleNorInternal() {
	}

	public static synchronized boolean componentInit(FaInternalComponent to) {
		CampaignHost current = hub;
		if (current == null) {
			return false;
		}
		to.init(current);
		return true;
	}

	public static void setHub(CampaignHost hub) {
		NorleNorInternal.hub = hub;
	}

}
