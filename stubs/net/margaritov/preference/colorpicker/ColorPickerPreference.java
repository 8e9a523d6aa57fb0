package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the margaritov ColorPickerPreference (a framework android.preference.Preference).
 * A click opens ColorPickerDialog; the picked colour goes through the change listener and is
 * then kept as an int under the preference's key. android:defaultValue is read as a colour.
 * The row shows the current colour as a swatch.
 */
public class ColorPickerPreference extends Preference {

    private int value = Color.BLACK;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /**
     * The attributes reach only the framework Preference; the library's alphaSlider attribute
     * isn't read, so a picked colour never has alpha.
     */
    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            value = getPersistedInt(value);
        } else if (defaultValue instanceof Integer) {
            value = (Integer) defaultValue;
            persistInt(value);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View frame = view.findViewById(android.R.id.widget_frame);
        if (frame instanceof ViewGroup) {
            ViewGroup widgetFrame = (ViewGroup) frame;
            widgetFrame.removeAllViews();
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getContext().getResources().getDisplayMetrics());
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(value);
            swatch.setStroke(Math.max(1, size / 16), Color.GRAY);
            View swatchView = new View(getContext());
            swatchView.setBackground(swatch);
            widgetFrame.addView(swatchView, new ViewGroup.LayoutParams(size, size));
            widgetFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), value);
        dialog.setOnColorChangedListener(color -> {
            if (callChangeListener(color)) {
                value = color;
                persistInt(color);
                notifyChanged();
            }
        });
        dialog.show();
    }
}
