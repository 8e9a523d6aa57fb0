/*
 * Asks for a name for a user-added holiday on a given date, stores it through the extra holidays
 * DAO, then notifies the listener if one was set. The date arrives as a long under HOLIDAY_DATE.
 * The name field takes focus and the soft keyboard is requested, so the user can type at once.
 */
package pl.welrerex.calendar.holidays;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.ExtraHolidays;

public class ExtraHolidayDialog extends DialogFragment {
    public static final String HOLIDAY_DATE = "holiday_date_arg";

    private EditText name;
    private ExtraHolidayListener listener;
    private long date;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because the OK handler reads it later, after this method has returned.
        date = getArguments().getLong(HOLIDAY_DATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.extra_holiday_dialog_title));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_extra_holiday, null);
        name = dialogView.findViewById(R.id.extra_holiday_name);
        name.requestFocus();

        builder.setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> onPositiveButtonClicked())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss());

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateDialog because the dialog, and so its window, must
        // already exist.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void onPositiveButtonClicked() {
        String name = this.name.getText().toString();
        // An empty name is replaced by a default string resource, while a name made only of spaces
        // is kept as typed.
        ExtraHolidays extraHolidays = new ExtraHolidays(date, name.isEmpty() ? getString(R.string.defaut_user_holiday_name) : name);
        DatabaseHelper.getExtraHolidaysDao().create(extraHolidays);
        // The listener is only set through setListener and may be absent; the holiday is saved
        // either way.
        if (listener != null) {
            listener.onExtraHolidayCreated();
        }
        dismiss();
    }

    /**
     * Must be called before OK is pressed for the listener to be notified.
     */
    public void setListener(ExtraHolidayListener listener) {
        this.listener = listener;
    }
}
