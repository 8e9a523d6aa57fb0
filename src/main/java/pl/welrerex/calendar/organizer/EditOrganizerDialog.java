/*
 * Shows a dialog with a 24-hour time picker and a multi-line text field for one organizer entry,
 * prefilled from the fragment arguments when an entry is being edited. The positive button passes
 * the id, hour, minute and text to the listener and then closes the dialog. The negative button
 * only closes it. The listener has to be set through setListener before the positive click, or the
 * input is dropped while the dialog still closes.
 */
package pl.welrerex.calendar.organizer;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import pl.welrerex.calendar.R;

public class EditOrganizerDialog extends DialogFragment {
    public static final String EDIT_ORGANIZER_TIME = "edit_organizer_time_arg";
    public static final String EDIT_ORGANIZER_ID = "edit_organizer_id_arg";
    public static final String EDIT_ORGANIZER_EVENT = "edit_organizer_event_arg";

    private OrganizerItemDataEnteredListener listener;
    private TimePicker timePicker;
    private EditText text;
    /**
     * -1 means "no stored entry"; it is replaced only when the arguments carry an id, so an add
     * dialog reports -1 to the listener.
     */
    private int id = -1;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the view is placed into the AlertDialog through setView
        // rather than attached to a container here.
        View dialogView = inflater.inflate(R.layout.dialog_organizer_edit, null);
        timePicker = dialogView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        text = dialogView.findViewById(R.id.event);
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        AppCompatImageButton positiveButton = dialogView.findViewById(R.id.positive_button);
        AppCompatImageButton negativeButton = dialogView.findViewById(R.id.negative_button);
        Bundle args = getArguments();
        if (args != null) {
            // Both the id and the text have defaults, so arguments without them still give an
            // add-style dialog with empty text.
            id = args.getInt(EDIT_ORGANIZER_ID, -1);
            text.setText(args.getString(EDIT_ORGANIZER_EVENT, ""));
            // The time argument is epoch milliseconds read in the device's default zone, and only
            // its hour and minute reach the picker. For example, 0 ms in a UTC device zone shows
            // 00:00.
            DateTime time = DateTime.forInstant(args.getLong(EDIT_ORGANIZER_TIME, 0), TimeZone.getDefault());
            timePicker.setCurrentHour(time.getHour());
            timePicker.setCurrentMinute(time.getMinute());
        }
        positiveButton.setOnClickListener(view -> onPositiveButtonClicked());
        negativeButton.setOnClickListener(view -> dismiss());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    private void onPositiveButtonClicked() {
        // The input reaches the caller only through this listener. With no listener the click just
        // dismisses.
        if (listener != null) {
            listener.onDataEntered(id, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), text.getText().toString());
        }
        dismiss();
    }

    public void setListener(OrganizerItemDataEnteredListener listener) {
        this.listener = listener;
    }
}
