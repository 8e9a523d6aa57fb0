/*
 * Auto backup slide whose switch writes the auto backup setting and asks for storage write
 * permission before turning it on. Turning the switch on stores true at once if permission is
 * already granted, and otherwise only after the permission result. A refusal resets the switch,
 * and its listener then stores false.
 */
package pl.welrerex.calendar.intro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseFragment;

public class IntroAutoBackupFragment extends BaseFragment {

    /**
     * Matches the permission result in onRequestPermissionsResult to this request.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_MEMORY = 11;

    @BindView(R.id.switch_backup)
    protected SwitchCompat switchCompat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout =  inflater.inflate(R.layout.fragment_intro_auto_backup, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch shows the stored state before the listener is attached, so it asks for nothing.
        switchCompat.setChecked(AppPreferences.isAutoBackupEnabled(getActivity()));
        // The listener is attached after setChecked, so only user changes and the reset in
        // onRequestPermissionsResult reach it.
        setupSwitchAction();
    }

    private void setupSwitchAction() {
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    checkPermissionAndEnableBackup();
                } else {
                    disableAutoBackup();
                }
            }
        });
    }

    /**
     * While the request is pending nothing is written, so the setting keeps its previous value
     * until the user answers.
     */
    private void checkPermissionAndEnableBackup() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Requesting through the fragment delivers the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_WRITE_EXTERNAL_MEMORY
            );
        } else {
            enableAutoBackup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_MEMORY:
                // An empty result array, as when the request is interrupted, counts as a refusal.
                // Example: the user denies, setChecked(false) fires the listener with checked
                // false, and disableAutoBackup stores false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableAutoBackup();
                } else {
                    switchCompat.setChecked(false);
                }
                return;
        }
    }

    private void enableAutoBackup() {
        AppPreferences.setAutoBackupEnabled(getActivity(), true);
    }

    private void disableAutoBackup() {
        AppPreferences.setAutoBackupEnabled(getActivity(), false);
    }
}
