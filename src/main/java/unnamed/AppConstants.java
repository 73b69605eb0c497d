package unnamed;

/**
 * Constants shared by the classes that implement it.
 */
public interface AppConstants {
    /**
     * The lowest SDK the app supports. Its length also bounds how many native ad views one release
     * loop destroys before it stops.
     */
    int[] SUPPORTED_SDK_RANGE = {21};

    /** How long a cached list stays fresh while online. */
    long CACHE_EXPIRY_MS = 3 * 60 * 60 * 1000L;

    /** Rows between two native ad slots in a list. */
    int NATIVE_ADS_INTERVAL = 8;
}
