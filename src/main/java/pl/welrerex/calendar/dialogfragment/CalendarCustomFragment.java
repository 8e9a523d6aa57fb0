package pl.welrerex.calendar.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.util.Map;

import javax.inject.Inject;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.holidays.HolidaysProvider;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

/**
 * Caldroid month view whose day cells are drawn by CalendarCellViewManager. Clicks and long
 * clicks on the cells stay with Caldroid, which sets its listeners on the grid itself.
 */
public class CalendarCustomFragment extends CaldroidFragment {

    @Inject
    HolidaysProvider holidaysProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run first, because the grid adapters built in super need the provider.
        ((ShiftCalendarApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getMonthTitleTextView().setOnClickListener(v -> {
            if (getCaldroidListener() != null) {
                getCaldroidListener().onMonthClick();
            }
        });
        return view;
    }

    /**
     * Caldroid's onDetach clears Fragment.mChildFragmentManager (a fix for the old support library);
     * the AndroidX Fragment reads it after onDetach, so it is put back.
     */
    @Override
    public void onDetach() {
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            Object childFragmentManager = field.get(this);
            super.onDetach();
            field.set(this, childFragmentManager);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CellGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    private class CellGridAdapter extends CaldroidGridAdapter {

        CellGridAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
                        Map<String, Object> extraData) {
            super(context, month, year, caldroidData, extraData);
        }

        /**
         * Cells are cached per month key, so a date shown on two month pages gets two views and a
         * view never sits in two grids. The shift system is read on each call, so a change shows
         * on the next refresh.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DateTime dateTime = datetimeList.get(position);
            ShiftSystem shiftSystem = ShiftSystem.getShiftSystemForValue(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(ShiftCalendarApplication.PREFERENCE_SHIFT_SYSTEM, ShiftSystem.UNKNOWN.getValue()));
            int monthKey = year * 100 + month;
            View cell = CalendarCellViewManager.getInstance(holidaysProvider).getCell(monthKey, dateTime, shiftSystem);
            // Days of the neighbouring months are dimmed, as Caldroid does with its own cells.
            cell.setAlpha(dateTime.getMonth() == month ? 1f : 0.4f);
            return cell;
        }
    }
}
