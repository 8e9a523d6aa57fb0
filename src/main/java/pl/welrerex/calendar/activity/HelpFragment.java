/*
 * Shows a fixed help layout, with no state or listeners. The view is inflated with attachToRoot
 * false because the fragment manager adds the returned view to the container itself.
 */
package pl.welrerex.calendar.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseFragment;

/**
 * Static help page of the drawer.
 */
public class HelpFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
