// Stand-in for the QuadFlask colorpicker library's com.flask.colorpicker.ColorPickerView (not
// available here): instead of a colour wheel it shows a grid of swatches, one column per hue
// (`density` hues) with a few lightness steps per hue and a grey row from white to black; a tap
// chooses a swatch, which gets a ring.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    /** Lightness steps per hue, as HSV (saturation, value) pairs. */
    private static final float[][] STEPS = {{0.35f, 1f}, {0.7f, 1f}, {1f, 1f}, {1f, 0.7f}, {1f, 0.4f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        requestLayout();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** The colour of the swatch in the given column and row; the last row holds the greys. */
    private int getColor(int column, int row) {
        if (row == STEPS.length) {
            float value = 1f - column / (float) Math.max(1, density - 1);
            return Color.HSVToColor(new float[]{0f, 0f, value});
        }
        float hue = 360f * column / density;
        return Color.HSVToColor(new float[]{hue, STEPS[row][0], STEPS[row][1]});
    }

    private float cellSize() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cell = (width - getPaddingLeft() - getPaddingRight()) / (float) density;
        setMeasuredDimension(width, (int) (cell * (STEPS.length + 1)) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        float radius = cell * 0.4f;
        for (int row = 0; row <= STEPS.length; row++) {
            for (int column = 0; column < density; column++) {
                int color = getColor(column, row);
                float cx = getPaddingLeft() + cell * (column + 0.5f);
                float cy = getPaddingTop() + cell * (row + 0.5f);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell * 0.06f);
                paint.setColor(Color.GRAY);
                canvas.drawCircle(cx, cy, radius, paint);
                if (color == selectedColor) {
                    paint.setStrokeWidth(cell * 0.08f);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(cx, cy, cell * 0.48f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = cellSize();
            int column = (int) ((event.getX() - getPaddingLeft()) / cell);
            int row = (int) ((event.getY() - getPaddingTop()) / cell);
            if (column >= 0 && column < density && row >= 0 && row <= STEPS.length) {
                setSelectedColor(getColor(column, row));
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}
