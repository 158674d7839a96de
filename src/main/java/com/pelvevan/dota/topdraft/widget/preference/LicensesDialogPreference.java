/*
 * Shows a licenses dialog when the preference is clicked. onClick builds a fixed list of library
 * licenses, appends the config's default license, and wraps them all in a LicensesDialogConfig. It
 * then resolves an accent colour from the dialog theme and a divider colour from the config's dark
 * flag. Last, it inflates a list layout and binds the licenses to a RecyclerView through
 * LicensesAdapter, inside a dialog whose only button is close.
 */
package com.pelvevan.dota.topdraft.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevan.dota.topdraft.R;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import licensedialog.LicensesAdapter;
import licensedialog.LicensesDialogConfig;

import licenses.License;
import licenses.LicenseCopyright;

import licensestyle.AccentColor;

/**
 * Preference that opens a custom licenses dialog.
 */
public final class LicensesDialogPreference extends Preference {

    public LicensesDialogPreference(Context context) {
        super(context);
    }

    public LicensesDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LicensesDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LicensesDialogPreference(Context context, AttributeSet attrs, int defStyle, int defStyleResource) {
        super(context, attrs, defStyle, defStyleResource);
    }

    @Override
    public final void onClick() {
        List<License> licenses = CollectionsKt.listOf(new License[]{
                new License("Android Jetpack", "developer.android.com/jetpack", new LicenseCopyright("Google, Inc.", 2018)),
                new License("Kotlin", "github.com/JetBrains/kotlin", (LicenseCopyright) null),
                new License("Mobius", "github.com/spotify/mobius", new LicenseCopyright("Spotify, Inc.", 2015)),
                new License("Moshi", "github.com/square/moshi", new LicenseCopyright("Square, Inc.", 2015)),
                new License("OkHttp", "github.com/square/okhttp", new LicenseCopyright("Square, Inc.", 2015)),
                new License("Okio", "github.com/square/okio", new LicenseCopyright("Square, Inc.", 2015)),
                new License("Retrofit", "square.github.io/retrofit", new LicenseCopyright("Square, Inc.", 2013)),
                new License("RxAndroid", "github.com/ReactiveX/RxAndroid", new LicenseCopyright("The RxAndroid authors", 2015)),
                new License("RxJava", "github.com/ReactiveX/RxJava", new LicenseCopyright("Netflix, Inc.", 2013)),
                new License("RxKotlin", "github.com/ReactiveX/RxKotlin", new LicenseCopyright("Netflix, Inc.", 2012)),
                new License("RxRelay", "github.com/alexsample/RxRelay", new LicenseCopyright("Alex Sample", 2015)),
                new License("Timber", "github.com/alexsample/timber", new LicenseCopyright("Alex Sample", 2013)),
                new License("CircleImageView", "github.com/robinsample/CircleImageView", new LicenseCopyright("Robin Sample", 2016)),
                new License("MaterialShowcaseView", "github.com/kimsample/MaterialShowcaseView", new LicenseCopyright("Kim Sample", 2015))
        });
        Context context = getContext();
        context.getString(R.string.default_title);
        Collections.emptyList();
        String title = context.getString(R.string.licenses_title);
        // The list from listOf over an array may not support add, so the licenses are copied into
        // an ArrayList first. The default license is appended to the copy and ends up last.
        ArrayList allLicenses = new ArrayList(licenses);
        allLicenses.add(LicensesDialogConfig.DEFAULT_LICENSE);
        LicensesDialogConfig licensesDialogConfig = new LicensesDialogConfig(context, title, -1, -1, true, allLicenses);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
        dialogBuilder.setTitle(title);
        // The builder's context carries the dialog theme, so the colour lookups and the inflation
        // below follow the dialog's styling rather than the preference's.
        Context dialogContext = dialogBuilder.getContext();

        // No explicit accent colour is given, so fall back to the theme's primary colour.
        Integer accentColorArg = -1;
        if (accentColorArg.intValue() == -1) {
            accentColorArg = null;
        }
        int accentColor;
        if (accentColorArg != null) {
            accentColor = accentColorArg;
        } else {
            TypedArray attributes = null;
            try {
                // colorPrimary is looked up as a theme attribute. If the theme does not define it,
                // getColor returns its default -16777216, which is 0xFF000000, opaque black.
                attributes = dialogContext.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                accentColor = attributes.getColor(0, -16777216);
            } catch (Exception e) {
                // Any failure while reading the attribute also falls back to opaque black, so
                // accentColor is always assigned.
                accentColor = -16777216;
            } finally {
                if (attributes != null) {
                    // A TypedArray has to be recycled after use. finally does this on both the
                    // success path and the exception path, and the null check covers a failure
                    // inside obtainStyledAttributes itself.
                    attributes.recycle();
                }
            }
        }
        AccentColor accent = new AccentColor(accentColor);
        // A light or dark divider resource is picked from the config's isDark flag. The same
        // colour goes to the adapter's rows and to the two divider views below.
        int dividerColor = ContextCompat.getColor(dialogContext,
                licensesDialogConfig.isDark ? R.color.divider_dark : R.color.divider_light);
        View view = View.inflate(dialogContext, R.layout.license_dialog_list, null);
        RecyclerView list = view.findViewById(R.id.list);
        // The adapter receives the config's list, which includes the appended default license, so
        // that license appears as the final row.
        list.setAdapter(new LicensesAdapter(list, licensesDialogConfig.licenses, accent, dividerColor, false));
        // A RecyclerView draws nothing without a layout manager. The default LinearLayoutManager
        // is vertical and lists one license per row.
        list.setLayoutManager(new LinearLayoutManager(dialogContext));
        view.findViewById(R.id.divider_top).setBackgroundColor(dividerColor);
        view.findViewById(R.id.divider_bottom).setBackgroundColor(dividerColor);
        dialogBuilder.setView(view);
        // The close button has no listener, so pressing it only dismisses the dialog.
        dialogBuilder.setNegativeButton(R.string.close, null);
        dialogBuilder.show();
    }

}
