package unnamed;

/**
 * Constants shared by the classes that implement it.
 */
public interface AppConstants {
    /** How many native ad views one release loop destroys before it stops. */
    int MAX_AD_VIEWS_RELEASED = 1;

    /** How long a cached list stays fresh while online. */
    long CACHE_EXPIRY_MS = 3 * 60 * 60 * 1000L;

    /** Rows between two native ad slots in a list. */
    int NATIVE_ADS_INTERVAL = 8;
}
