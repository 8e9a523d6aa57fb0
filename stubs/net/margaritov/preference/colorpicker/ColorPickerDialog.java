package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for the margaritov colour-picker dialog: a row of ready colour swatches and red,
 * green and blue sliders (UI built in code) with a preview. OK hands the colour (opaque ARGB
 * int) to the OnColorChangedListener.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] SWATCHES = {
            0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50,
            0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFF795548,
            0xFF9E9E9E, 0xFF000000, 0xFFFFFFFF
    };

    private final SeekBar[] channels = new SeekBar[3];
    private final View preview;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        setTitle("Wybierz kolor");

        int padding = dp(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        preview = new View(context);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout swatchRow = new LinearLayout(context);
        swatchRow.setOrientation(LinearLayout.HORIZONTAL);
        for (final int swatch : SWATCHES) {
            View swatchView = new View(context);
            GradientDrawable swatchShape = new GradientDrawable();
            swatchShape.setColor(swatch);
            swatchShape.setStroke(dp(1), Color.GRAY);
            swatchView.setBackground(swatchShape);
            swatchView.setOnClickListener(v -> setColor(swatch));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(32), 1f);
            params.setMargins(dp(2), dp(8), dp(2), dp(8));
            swatchRow.addView(swatchView, params);
        }
        content.addView(swatchRow);

        String[] labels = { "Czerwony", "Zielony", "Niebieski" };
        for (int i = 0; i < channels.length; i++) {
            TextView label = new TextView(context);
            label.setText(labels[i]);
            content.addView(label);
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(pickedColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(channels[i]);
        }
        setView(content);
        setColor(initialColor);

        setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            if (listener != null) {
                listener.onColorChanged(pickedColor());
            }
        });
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour is always opaque because Color.rgb drops the alpha, so an initial 0x80FF0000
     * comes back as 0xFFFF0000; the library's dialog can keep alpha when its alpha slider is
     * shown.
     */
    private int pickedColor() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    private void setColor(int color) {
        channels[0].setProgress(Color.red(color));
        channels[1].setProgress(Color.green(color));
        channels[2].setProgress(Color.blue(color));
        preview.setBackgroundColor(pickedColor());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
