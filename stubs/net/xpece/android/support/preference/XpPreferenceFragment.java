package net.xpece.android.support.preference;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Stand-in for net.xpece support-preference's XpPreferenceFragment: an androidx
 * PreferenceFragmentCompat that hands the creation of its preferences to
 * {@link #onCreatePreferences2(Bundle, String)}. Dialogs and the adapter are androidx's own
 * (onDisplayPreferenceDialog, onCreateAdapter).
 */
public abstract class XpPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        onCreatePreferences2(savedInstanceState, rootKey);
    }

    public abstract void onCreatePreferences2(@Nullable Bundle savedInstanceState, @Nullable String rootKey);
}
