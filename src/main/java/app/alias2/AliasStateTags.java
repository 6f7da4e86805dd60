/*
 * Declares an attribute tag that reads whether the alias sphere is enabled, and passes it to the
 * shared helper for reporting attributes by version.
 */
package app.alias2;

import android.content.Context;

import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.sphere.SphereManager2;

public final class AliasStateTags {

    public static final AttributeTag dndAliasState = new AttributeTag(
            "dnd_alias_state",
            54_400,
            AliasStateTags::readAliasState
    );

    private static final AttributeTag[] attributeTags = new AttributeTag[] {
            dndAliasState
    };

    /**
     * Ignores the context argument and reads from the sphere manager singleton, using its default
     * sphere when no sphere named alias is found.
     */
    private static Boolean readAliasState(Context context) {
        return SphereManager2.getInstance().getSphereOrDefault("alias").isEnabled();
    }

    /**
     * Hands every tag in attributeTags, with the previous version code, to the superclass helper.
     */
    public static void notifyAliasAttributes(Context context, int previousReadyStateAppVersionCode) {
        AttributeTag.notifyValueOfAttributesIntroducedAfterRelease(
                context,
                previousReadyStateAppVersionCode,
                attributeTags
        );
    }
}
