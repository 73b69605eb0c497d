/*
 * Callbacks for a search view's text, submit, open and close events.
 */
package unnamed;

public interface SearchViewListener {
    void onQueryTextChange(String queryText);

    void onQueryTextSubmit(String queryText);

    void onSearchOpened();

    void onSearchClosed();
}
