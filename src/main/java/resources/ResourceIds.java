package resources;

public final class ResourceIds {

    /**
     * Set once in the static initializer; being final, it cannot change afterwards.
     */
    public final static int resourceId;

    static {
        // raw Android resource id
        resourceId = 2131362366;
    }

}
