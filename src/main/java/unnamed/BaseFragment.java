/*
 * Base for fragments: onViewCreated binds the ButterKnife fields and then calls initViews, so a
 * subclass can rely on bound views there. The remaining hooks are no-ops, plus a loading flag, for
 * subclasses to override.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Binds its views with ButterKnife once the view exists, then runs initViews.
 */
public class BaseFragment extends Fragment {
    private Unbinder unbinder;
    private boolean loading;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, which reads the bound fields.
        unbinder = ButterKnife.bind(this, view);
        initViews();
    }

    /** Runs once the views are bound. */
    public void initViews() {
    }

    /** Unbinds only here, so that a fragment's own onDestroy may still use its views. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a second onDestroy does not unbind twice.
            unbinder = null;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void reloadData() {
    }

    public void notifyDataChanged() {
    }

    /** Called when a page of the list changed. */
    public void onLoadPage(int page) {
    }

    /** True when the fragment handled the back press itself. */
    public boolean handleBackPressed() {
        // false leaves the back press to the host.
        return false;
    }
}
