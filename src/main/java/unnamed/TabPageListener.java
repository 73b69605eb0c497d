/*
 * A one-method callback with no arguments and no return value.
 */
package unnamed;

/**
 * A tab page told that its tab was selected.
 */
public interface TabPageListener {
    void onTabShown();
}
