// Stand-in for a colour-picker dialog library's ColorPickerBuilder: show() opens an AlertDialog with a grid
// of the preset colours (hex strings, parsed with Color.parseColor) in the set number of columns, round or
// square; tapping a colour reports onColorSelected(position, color) and closes the dialog, cancelling it
// reports onCancel(), and each added button reports onClick(view, -1, 0) (no colour chosen) and closes it.
package colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerBuilder {
    public interface OnColorSelectedListener {
        void onColorSelected(int position, int color);

        void onCancel();
    }

    public interface ColorPickerClickListener {
        void onClick(View v, int position, int color);
    }

    private final Activity activity;
    private final List<String> colors = new ArrayList<>();
    private final List<String> buttonTexts = new ArrayList<>();
    private final List<ColorPickerClickListener> buttonListeners = new ArrayList<>();
    private OnColorSelectedListener listener;
    private int columns = 5;
    private boolean roundButtons;

    public ColorPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public ColorPickerBuilder setColors(List<String> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        return this;
    }

    public ColorPickerBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerBuilder addButton(String text, ColorPickerClickListener listener) {
        buttonTexts.add(text);
        buttonListeners.add(listener);
        return this;
    }

    public ColorPickerBuilder setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPickerBuilder setRoundButtons(boolean roundButtons) {
        this.roundButtons = roundButtons;
        return this;
    }

    public void show() {
        int[] parsed = new int[colors.size()];
        for (int i = 0; i < parsed.length; i++) {
            parsed[i] = Color.parseColor(colors.get(i));
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (4 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        scroll.addView(grid);
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(activity);
        content.addView(buttons);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
        for (int i = 0; i < parsed.length; i++) {
            final int position = i;
            final int color = parsed[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(color);
            swatch.setStroke(Math.max(1, (int) density), Color.GRAY);
            View cell = new View(activity);
            cell.setBackground(swatch);
            cell.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onColorSelected(position, color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(cell, params);
        }
        for (int i = 0; i < buttonTexts.size(); i++) {
            final ColorPickerClickListener buttonListener = buttonListeners.get(i);
            Button button = new Button(activity);
            button.setText(buttonTexts.get(i));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                buttonListener.onClick(v, -1, 0);
            });
            buttons.addView(button);
        }
        dialog.show();
    }
}
