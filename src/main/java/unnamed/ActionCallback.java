/*
 * Callback that AppStorage runs once a delete or collection change is done.
 */
package unnamed;

public interface ActionCallback {
    void onAction();
}
