package licensedialog;

import android.content.Context;

import java.util.List;

import licenses.License;
import licenses.LicenseCopyright;

/**
 * Settings of a licenses dialog. The caller builds the dialog and reads back isDark and licenses;
 * -1 for a colour means none was given.
 */
public final class LicensesDialogConfig {

    /** The component library the dialog itself is built with. */
    public static final License DEFAULT_LICENSE = new License("Material Components",
            "github.com/material-components/material-components-android",
            new LicenseCopyright("Google, Inc.", 2016));

    /** Dark dividers, for a light dialog background. */
    public final boolean isDark;
    public final List<License> licenses;

    public LicensesDialogConfig(Context context, String title, int accentColor, int dividerColor,
            boolean isDark, List<License> licenses) {
        this.isDark = isDark;
        this.licenses = licenses;
    }

}
