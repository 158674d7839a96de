/*
 * Opens the privacy policy page when the preference is clicked. The address gets an http or https
 * scheme if it lacks one and is then opened in a Custom Tab tinted with the app's primary colour.
 * If that fails, a plain view intent is tried, and failures there are logged or ignored.
 */
package com.pelvevan.dota.topdraft.widget.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.Preference;

import kotlin.text.StringsKt;

import com.pelvevan.dota.topdraft.R;

import androidx.core.content.ContextCompat;

import androidx.browser.customtabs.CustomTabColorSchemeParams;

import timber.log.Timber;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Preference that opens the Privacy Policy through a browser.
 */
public final class PrivacyPolicyPreference extends Preference {

    public PrivacyPolicyPreference(Context context) {
        super(context);
    }

    public PrivacyPolicyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyPolicyPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PrivacyPolicyPreference(Context context, AttributeSet attrs, int defStyle, int defStyleResource) {
        super(context, attrs, defStyle, defStyleResource);
    }

    @Override
    public final void onClick() {
        Context context = getContext();
        String unformattedUrl = "https://policy.example/top_draft_privacy_policy.html";
        String formattedUrl = StringsKt.startsWith(unformattedUrl, "http://", false) || StringsKt.startsWith(unformattedUrl, "https://", false) ? unformattedUrl : "https://".concat(unformattedUrl);
        Uri uri = Uri.parse(formattedUrl);

        try {
            CustomTabColorSchemeParams.Builder colorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
            // ORing with -16777216 (0xFF000000) sets the alpha byte to 0xFF, so the toolbar colour
            // is fully opaque even when the resource is partly transparent.
            Integer toolbarColor = ContextCompat.getColor(context, R.color.primary) | (-16777216);
            colorSchemeBuilder.setToolbarColor(toolbarColor);

            CustomTabColorSchemeParams colorSchemeParams = colorSchemeBuilder.build();

            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setDefaultColorSchemeParams(colorSchemeParams);
            // Asks the Custom Tab to show the page title.
            intentBuilder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.intent.setData(uri);
            // If no app can show the Custom Tab intent, or building it fails, the exception is
            // logged and the plain view intent below is tried instead.
            ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
        } catch (Exception ex1) {
            Timber.e(ex1);
            // ActivityNotFoundException, thrown when no app can view the link, is dropped without
            // logging, while any other failure of the fallback is logged.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            } catch (Exception ex2) {
                Timber.e(ex2);
            }
        }
    }

}
