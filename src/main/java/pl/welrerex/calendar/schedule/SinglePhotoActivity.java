/*
 * Full-screen viewer for one image. The path arrives in the ARG_PHOTO_PATH intent extra, the view
 * is bound through ButterKnife, and the image goes to a zoomable SubsamplingScaleImageView that
 * rotates it by its EXIF orientation.
 */
package pl.welrerex.calendar.schedule;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.utils.ActionBarUtils;

public class SinglePhotoActivity extends BaseActivity {

    public static final String ARG_PHOTO_PATH = "photo";

    @BindView(R.id.photo_view)
    SubsamplingScaleImageView imageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_photo);
        // Binding must come after setContentView, because imageView is looked up in the inflated
        // layout and the required lookup fails if photo_view is not there yet.
        ButterKnife.bind(this);
        ActionBarUtils.showHomeButton(this);

        Intent intent = getIntent();
        String photo_path = intent.getStringExtra(ARG_PHOTO_PATH);
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        imageView.setImage(ImageSource.uri(photo_path));
    }
}
