/*
 * Last intro slide. It lists shift systems, or brigades in the PGE variant, and on a tap it stores
 * the choice, marks the first run as done and opens the main screen. Until the terms slide has
 * stored acceptance under the shared key, a tap only shows a message.
 */
package pl.welrerex.calendar.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseFragment;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.AppVariant;
import pl.welrerex.calendar.utils.AppVariantProviderKt;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

public class IntroShiftSelectionFragment extends BaseFragment {

    @BindView(R.id.shift_types_list)
    protected ListView shiftTypesList;

    /**
     * Holds the names loaded from resources without the extra none-of-above row, so its length
     * separates real choices from that row.
     */
    private String[] items;
    private boolean isPgeApp;

    public IntroShiftSelectionFragment() {
        // The variant is fixed at construction and decides both the list content and how a tap is
        // stored.
        isPgeApp = AppVariantProviderKt.getVariant() == AppVariant.PGE_APP;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_intro_shift_selection, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_1_white);

        if (!isPgeApp) {
            items = getActivity().getResources().getStringArray(R.array.basic_shift_systems);
            adapter.addAll(items);
            // Added only in the regular variant and after all items, so its position equals
            // items.length.
            adapter.add(getActivity().getString(R.string.none_of_above));
        } else {
            items = getActivity().getResources().getStringArray(R.array.pge_brigades);
            adapter.addAll(items);
        }

        shiftTypesList.setAdapter(adapter);
        setupOnItemClickAction();
    }

    private void setupOnItemClickAction() {
        shiftTypesList.setOnItemClickListener((parent, view, position, id) -> {
            // IntroTermsFragment writes the acceptance flag read here to these same default shared
            // preferences.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean termsAccepted = preferences.getBoolean("pref.terms.accepted", false);
            if (!termsAccepted) {
                Toast.makeText(getActivity(), R.string.you_have_to_accept_terms, Toast.LENGTH_LONG).show();
                return;
            }

            // The trailing "none of above" entry keeps the current shift system
            if (position < items.length) {
                // Positions map one to one onto shift_systems_values, so that array must follow
                // the order of basic_shift_systems. Example: with four names, a tap at 2 stores
                // the third value, and a tap at 4 is the none-of-above row.
                if (!isPgeApp) {
                    String[] selectionKeys = getActivity().getResources().getStringArray(R.array.shift_systems_values);
                    preferences.edit().putString("pref.shift.system", selectionKeys[position]).apply();
                } else {
                    // The PGE variant always stores the PGE system and keeps the tapped row as the
                    // brigade index.
                    preferences.edit().putString("pref.shift.system", ShiftSystem.PGE.getValue()).apply();
                    preferences.edit().putInt("pge_brigade_key", position).apply();
                }

                // Redraws the calendar cells so they show the newly stored system.
                CalendarCellViewManager.getInstance().repaintAll();
            }

            AppPreferences.setIsFirstRun(getActivity(), false);
            loadMainActivity();
        });
    }


    private void loadMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
