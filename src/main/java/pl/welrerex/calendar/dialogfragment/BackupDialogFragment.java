/*
 * Shows a list of backup actions and runs the one picked. onCreate injects rxBus, and
 * onCreateDialog passes each row index to optionSelected, which exports, copies, opens a file
 * picker, uploads or downloads. Local results show a toast at once. The cloud download repaints
 * all cells and posts RefreshCalendarEvent in its completion callback.
 */
package pl.welrerex.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.base.BaseDialogFragment;
import pl.welrerex.calendar.event.RefreshCalendarEvent;
import pl.welrerex.calendar.event.RxBus;
import pl.welrerex.calendar.sync.SyncController;
import pl.welrerex.calendar.utils.BackupManager;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

/**
 * Backup options. Rows follow R.array.backup_dialog_options. A restore from a file is read by
 * MainActivity.onActivityResult, so the picker is started on the activity.
 */
public class BackupDialogFragment extends BaseDialogFragment {

    /**
     * These indexes must match the order of R.array.backup_dialog_options; an index with no case
     * does nothing.
     */
    private static final int OPTION_EXPORT_JSON = 0;
    private static final int OPTION_COPY_DATABASE = 1;
    private static final int OPTION_RESTORE_FROM_FILE = 2;
    private static final int OPTION_SEND_TO_CLOUD = 3;
    private static final int OPTION_LOAD_FROM_CLOUD = 4;

    @Inject
    RxBus rxBus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, so rxBus is set before any click can reach optionSelected.
        getAppComponent().inject(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.backup_dialog_title);
        builder.setItems(R.array.backup_dialog_options, (dialog, which) -> optionSelected(which));
        return builder.create();
    }

    private void optionSelected(int position) {
        // The application context outlives this dialog, which is dismissed by the click.
        final Context context = getActivity().getApplicationContext();
        switch (position) {
            case OPTION_EXPORT_JSON:
                // The boolean result picks the toast text: true shows saved, false shows failed.
                Toast.makeText(context, BackupManager.exportDatabaseAsJSON(context)
                        ? R.string.backup_dialog_saved : R.string.backup_dialog_save_failed, Toast.LENGTH_LONG).show();
                break;
            case OPTION_COPY_DATABASE:
                Toast.makeText(context, BackupManager.createBackup()
                        ? R.string.backup_dialog_saved : R.string.backup_dialog_save_failed, Toast.LENGTH_LONG).show();
                break;
            case OPTION_RESTORE_FROM_FILE:
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice to files that
                // can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // The picker is started on the activity, not the fragment, so its result
                    // reaches the activity with REQUEST_CODE_BACKUP after this dialog is gone.
                    getActivity().startActivityForResult(
                            Intent.createChooser(intent, getString(R.string.backup_dialog_choose_file)),
                            ShiftCalendarApplication.REQUEST_CODE_BACKUP);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.backup_dialog_no_file_manager, Toast.LENGTH_LONG).show();
                }
                break;
            case OPTION_SEND_TO_CLOUD:
                // Each cloud action builds its own SyncController on the application context.
                new SyncController(context).sendAllDataToCloud(context, true);
                break;
            case OPTION_LOAD_FROM_CLOUD:
                // rxBus is copied to a local so the callback does not read it through the
                // dismissed fragment.
                final RxBus bus = rxBus;
                new SyncController(context).loadFormCloud(context, () -> {
                    // Same as after a restore from a file: cached cells are rebuilt from the new data.
                    CalendarCellViewManager.getInstance().repaintAll();
                    bus.send(new RefreshCalendarEvent());
                }, true);
                break;
        }
    }
}
