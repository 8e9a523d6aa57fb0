/*
 * Lists share options in a dialog and reports the tapped one to the target fragment as a
 * ShareType. OptionsAdapter turns a row position into its label for display, and into its
 * ShareType when tapped. Both lookups use the same shareTypes array, so the label and the reported
 * type always match. The date argument appears only in the schedule row's label.
 */
package pl.welrerex.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseDialogFragment;

public class ShareDialogFragment extends BaseDialogFragment {

    public static final String DATE_ARG = "share_dialog_fragment_date_arg";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing DATE_ARG falls back to an empty string, so the schedule label is still
        // formatted.
        OptionsAdapter adapter = new OptionsAdapter(getArguments().getString(DATE_ARG, ""));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.share_work_schedule);
        builder.setIcon(android.R.drawable.ic_menu_share);
        // which is the tapped row's position, mapped back to a ShareType by the adapter. The
        // target fragment must implement ShareDialogSelectionListener, or the cast fails.
        builder.setAdapter(adapter, (dialog, which) -> ((ShareDialogSelectionListener) getTargetFragment())
                .onShareDialogSelection(adapter.getTypeForPosition(which)));
        return builder.create();
    }

    private class OptionsAdapter extends BaseAdapter {

        /**
         * This array sets the row order on screen, which differs from the enum's declaration
         * order: SCHEDULE is third here but last in the enum.
         */
        private final ShareType[] shareTypes =
                {ShareType.SMS, ShareType.SCREEN, ShareType.SCHEDULE, ShareType.BLUETOOTH};
        private String date;

        public OptionsAdapter(String date) {
            this.date = date;
        }

        @Override
        public int getCount() {
            return shareTypes.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; a tap is resolved through getTypeForPosition instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, and convertView is not reused.
            View resultView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            TextView textView = resultView.findViewById(android.R.id.text1);
            textView.setText(getTextForPosition(position));
            return resultView;
        }

        private String getTextForPosition(int position) {
            ShareType shareType = shareTypes[position];
            switch (shareType) {
                case SMS:
                    return getString(R.string.share_txt);
                case SCREEN:
                    return getString(R.string.share_photo);
                case SCHEDULE:
                    // Only the schedule row uses the date, which fills the string resource's
                    // format argument.
                    return getString(R.string.send_schedule_with_date, date);
                case BLUETOOTH:
                    return getString(R.string.share_bt);
                // Each ShareType in shareTypes has its own case, so this branch only gives the
                // method a return value on every path.
                default:
                    return getString(R.string.error);
            }
        }

        public ShareType getTypeForPosition(int position) {
            return shareTypes[position];
        }
    }

    public interface ShareDialogSelectionListener {
        void onShareDialogSelection(ShareType shareType);
    }

    public enum ShareType {
        SMS,
        SCREEN,
        BLUETOOTH,
        SCHEDULE
    }
}
