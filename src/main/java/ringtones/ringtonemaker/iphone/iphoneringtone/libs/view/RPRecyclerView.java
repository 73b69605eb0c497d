/*
 * A RecyclerView that loads more pages on scroll. Each scroll checks whether the last item is on
 * screen and, if so, calls showFooter and onLoadMore on the listener. allowAddPage says whether
 * more pages exist, and startAddingPage blocks repeat requests while one is loading. The owner
 * must clear startAddingPage, through setStartAddingPage(false) or reset, once the page arrives,
 * or no further page is requested.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for the next page once its last row is scrolled into view,
 * while paging is allowed and no page is being added.
 */
public class RPRecyclerView extends RecyclerView {
    private OnDBListViewListener listener;
    private boolean allowAddPage;
    private boolean startAddingPage;

    public RPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Nothing happens without a listener or adapter, when paging is off, or while a page is
        // loading.
        if (listener == null || !allowAddPage || startAddingPage || getAdapter() == null) return;
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            // Set before the callbacks, so scroll events during the load do not request the same
            // page again.
            startAddingPage = true;
            listener.showFooter();
            listener.onLoadMore();
        }
    }

    public void setOnDBListViewListener(OnDBListViewListener listener) {
        this.listener = listener;
    }

    public void setAllowAddPage(boolean allowAddPage) {
        this.allowAddPage = allowAddPage;
    }

    public void setStartAddingPage(boolean startAddingPage) {
        this.startAddingPage = startAddingPage;
    }

    /** Back to the first page: no page is being added, and paging is allowed as given. */
    public void reset(boolean allowAddPage) {
        // The owner passes whether the first page was full enough for paging.
        this.allowAddPage = allowAddPage;
        startAddingPage = false;
    }

    public interface OnDBListViewListener {
        void onLoadMore();

        void showFooter();

        void hideFooter();
    }
}
