package com.pelvevan.dota.topdraft.widget.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.Preference;

import ba.h_2;

import com.pelvevan.dota.topdraft.R;

import d0.e_2;

import e0.a_2;

import g7.u_2;

import jb.c_2;

import m2.l_2;
import m2.n_2;

import o.b_2;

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
    public final void l() {
        Context context = this.n;
        String unformattedUrl = "https://policy.example/top_draft_privacy_policy.html";
        String formattedUrl = h_2.s0(unformattedUrl, "http://", false) || h_2.s0(unformattedUrl, "https://", false) ? unformattedUrl : "https://".concat(unformattedUrl);
        Uri uri = Uri.parse(formattedUrl);

        try {
            n_2 colorSchemeBuilder = new n_2(1);
            // OR-ing with -16777216 (0xFF000000) forces the alpha byte to full. For example,
            // 0x00336699 becomes 0xFF336699, so the toolbar colour is never translucent.
            Integer toolbarColor = e_2.b(context, R.color.primary) | (-16777216);
            colorSchemeBuilder.n = toolbarColor;

            u_2 colorSchemeParams = new u_2(toolbarColor, (Integer) colorSchemeBuilder.o, (Integer) colorSchemeBuilder.p, (Integer) colorSchemeBuilder.q);

            b_2 intentBuilder = new b_2();
            intentBuilder.c = colorSchemeParams.q();
            // Title visibility 1 asks the Custom Tab to show the page title.
            intentBuilder.a.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);

            l_2 customTabsIntent = intentBuilder.a();
            ((Intent) customTabsIntent.o).setData(uri);
            a_2.b(context, (Intent) customTabsIntent.o, (Bundle) customTabsIntent.p);
        } catch (Exception ex1) {
            c_2.a.a(ex1);
            try {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            } catch (Exception ex2) {
                c_2.a.a(ex2);
            }
        }
    }

}
