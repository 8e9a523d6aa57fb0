/*
 * Manages the photo of a paper schedule for one month. onCreate fixes the target file from the
 * month and year, then wires the show, take and pick buttons and asks for storage permission. The
 * camera writes straight into photoFile through EXTRA_OUTPUT, while a picked image is copied there
 * in onActivityResult. After either result, the show button's visibility is recomputed from
 * whether the file exists, and the photo is opened in SinglePhotoActivity.
 */
package pl.welrerex.calendar.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.schedule.SinglePhotoActivity;
import pl.welrerex.calendar.utils.ActionBarUtils;

/**
 * Takes or picks the photo of the paper schedule for EXTRA_MONTH (1-based) and EXTRA_YEAR and
 * keeps it as PHOTO_DIRECTORY/month-year.jpg, the file the calendar's schedule sharing sends.
 */
public class PhotoOfScheduleActivity extends BaseActivity {

    public static final String EXTRA_MONTH = "extra.month";
    public static final String EXTRA_YEAR = "extra.year";
    private static final String TAG = PhotoOfScheduleActivity.class.getSimpleName();
    /**
     * Request codes that tell the capture result from the pick result in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 31;
    private static final int REQUEST_CODE_PICK_PHOTO = 32;
    private static final int REQUEST_CODE_PERMISSION = 33;

    /**
     * Both capture and pick write to this one path, so a new photo replaces the month's old one.
     */
    private File photoFile;
    private View showPhotoButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_of_schedule);
        ActionBarUtils.showHomeButton(this);

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so one is added to match the 1-based extra; March gives 2 + 1
        // = 3.
        int month = getIntent().getIntExtra(EXTRA_MONTH, now.get(Calendar.MONTH) + 1);
        int year = getIntent().getIntExtra(EXTRA_YEAR, now.get(Calendar.YEAR));
        // Same name as CalendarFragment's schedule sharing: month-year without zero padding.
        photoFile = new File(ShiftCalendarApplication.PHOTO_DIRECTORY, String.format("%d-%d", month, year) + ".jpg");
        ActionBarUtils.setTitle(this, getString(R.string.photo_schedule_title, month, year));

        showPhotoButton = findViewById(R.id.photo_schedule_show);
        showPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoto();
            }
        });
        findViewById(R.id.photo_schedule_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The directory is created first because the camera app writes to this path
                // directly.
                photoFile.getParentFile().mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A file URI works because the application relaxes the VM policy of StrictMode.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            }
        });
        findViewById(R.id.photo_schedule_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startForResult(intent, REQUEST_CODE_PICK_PHOTO);
            }
        });
        // The show button stays hidden until a photo exists for this month.
        updateShowButton();

        // The permission is requested on each start without it, and the activity carries on
        // without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Wraps startActivityForResult so that a device with no app for the intent gets a toast
     * instead of a crash.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photo_schedule_no_application, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick changes nothing on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only a pick result carries a content URI to copy, because a capture has already written
        // photoFile.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && data != null && data.getData() != null) {
            // When the copy fails, the method returns before the button and viewer steps.
            if (!copyToPhotoFile(data.getData())) {
                Toast.makeText(this, R.string.photo_schedule_save_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (requestCode == REQUEST_CODE_PICK_PHOTO || requestCode == REQUEST_CODE_TAKE_PHOTO) {
            updateShowButton();
            // A camera can report OK without writing the file, so the viewer opens only when the
            // file exists.
            if (photoFile.exists()) {
                showPhoto();
            }
        }
    }

    /**
     * Streams the content at uri into photoFile in 8192-byte chunks. It returns true on success,
     * and false after logging any IOException. Both streams are closed by try-with-resources.
     */
    private boolean copyToPhotoFile(Uri uri) {
        photoFile.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, so this is turned into an exception and reported
            // through the same catch path as other failures.
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // The old photo is replaced only once the picked one could be opened.
            try (OutputStream out = new FileOutputStream(photoFile)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, and only the bytes actually read are
                // written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Can't copy the photo", e);
            return false;
        }
    }

    private void updateShowButton() {
        showPhotoButton.setVisibility(photoFile.exists() ? View.VISIBLE : View.GONE);
    }

    private void showPhoto() {
        Intent intent = new Intent(this, SinglePhotoActivity.class);
        // SinglePhotoActivity receives the path as a file URI string.
        intent.putExtra(SinglePhotoActivity.ARG_PHOTO_PATH, Uri.fromFile(photoFile).toString());
        startActivity(intent);
    }
}
