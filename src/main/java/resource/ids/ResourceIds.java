package resource.ids;

/**
 * ResourceIds
 * <p/>
 * Holds an Android resource id.
 */
public final class ResourceIds {

    /**
     * A compile-time constant, so callers copy this value in when compiled.
     */
    public static final int themeStyle = 2131952784;
}
