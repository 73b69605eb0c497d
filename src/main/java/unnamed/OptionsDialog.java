/*
 * Adds nothing to BottomSheetDialog but a constructor that takes the theme.
 */
package unnamed;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom-sheet options menu that OptionsDialogBuilder fills.
 */
public class OptionsDialog extends BottomSheetDialog {
    public OptionsDialog(Context context, int theme) {
        super(context, theme);
    }
}
