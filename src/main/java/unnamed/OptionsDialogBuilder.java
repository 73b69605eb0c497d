/*
 * Collects rows into a vertical LinearLayout as the add methods are called, so rows appear in call
 * order, and mirrors each tappable row in a MenuBuilder so the listener gets a real MenuItem.
 * createDialog puts the layout into a new OptionsDialog and keeps it, so a row tap can dismiss it.
 * Colours must be set before the rows that read them; the expand flags are read when the dialog
 * shows.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Builds the options menu of a ringtone or a collection: a title, dividers and rows of icon and
 * title. A tap on a row dismisses the menu and hands its MenuItem, whose id is the row's id, to the
 * item click listener.
 */
public class OptionsDialogBuilder {
    private final Context context;
    private final int theme;
    /**
     * The one layout every row goes into; createDialog hands it to the dialog.
     */
    private final LinearLayout content;
    /**
     * Used only to create MenuItems with ids, titles and icons; it is never shown as a menu
     * itself.
     */
    private final MenuBuilder menu;
    private OnItemClickListener itemClickListener;
    private AppBarLayout appBarLayout;
    private boolean expandOnStart;
    private int accentColor;
    private int iconTintColor;
    /**
     * Set by createDialog; until then a row tap only reaches the listener.
     */
    private OptionsDialog dialog;

    public OptionsDialogBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        menu = new MenuBuilder(context);
    }

    /** Only the list mode, 0, is drawn. */
    public OptionsDialogBuilder setMode(int mode) {
        return this;
    }

    /** The app bar is expanded again while the menu shows, so its title stays in view. */
    public OptionsDialogBuilder setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        return this;
    }

    public OptionsDialogBuilder expandOnStart(boolean expand) {
        expandOnStart = expand;
        return this;
    }

    /** The colour of the title. */
    public OptionsDialogBuilder setAccentColor(int color) {
        accentColor = color;
        return this;
    }

    public OptionsDialogBuilder setIconTintColor(int color) {
        iconTintColor = color;
        return this;
    }

    public OptionsDialogBuilder setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public OptionsDialogBuilder addTitleItem(int titleRes) {
        TextView title = row(context.getString(titleRes));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 0 means unset, so the default text colour stays; setAccentColor must come before this
        // call.
        if (accentColor != 0) title.setTextColor(accentColor);
        content.addView(title);
        return this;
    }

    public OptionsDialogBuilder addDividerItem() {
        View divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        // The height 2 is raw pixels, not dp, unlike the row padding.
        content.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        return this;
    }

    public OptionsDialogBuilder addItem(int id, int titleRes, Drawable icon) {
        // The id given here becomes both the MenuItem's id and the row view's id.
        MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, titleRes).setIcon(icon);
        TextView row = row(item.getTitle());
        if (icon != null) {
            // mutate keeps the tint from spreading to other users of the same drawable, and wrap
            // makes tinting work through DrawableCompat on every platform level.
            Drawable shown = DrawableCompat.wrap(icon.mutate());
            if (iconTintColor != 0) DrawableCompat.setTint(shown, iconTintColor);
            // Placed at the relative start, so the icon moves to the right in right-to-left
            // layouts.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(shown, null, null, null);
        }
        row.setId(id);
        row.setOnClickListener(v -> onItemClicked(item));
        content.addView(row);
        return this;
    }

    public OptionsDialogBuilder addItemWithIconRes(int id, int titleRes, int iconRes) {
        return addItem(id, titleRes, ContextCompat.getDrawable(context, iconRes));
    }

    private TextView row(CharSequence text) {
        TextView row = new TextView(context);
        // 16 dp converted to pixels: at density 2.0 that is 32 px on each side and between icon
        // and text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(text);
        return row;
    }

    private void onItemClicked(MenuItem item) {
        if (dialog != null) dialog.dismiss();
        if (itemClickListener != null) itemClickListener.onItemClick(item);
    }

    public OptionsDialog createDialog() {
        dialog = new OptionsDialog(context, theme);
        dialog.setContentView(content);
        // Expanding waits until the dialog shows, when the sheet's behaviour is in place; without
        // the flag the sheet opens at its default peek height.
        dialog.setOnShowListener(d -> {
            if (expandOnStart) dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            if (appBarLayout != null) appBarLayout.setExpanded(true);
        });
        return dialog;
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }
}
