/*
 * Stand-in for the chart library's bar chart: one bar per entry, grouped side by side when there
 * are several data sets, a stacked entry as segments in the set's colours. A tap on a bar calls
 * the listener with that entry and a highlight of its x position and stack index.
 */
package a.a.a.a.c;

import a.a.a.a.d.h;
import a.a.a.a.d.i;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends b {
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final h xAxis = new h();
    private a.a.a.a.e.a_2 data;
    private a.a.a.a.i.d listener;
    private int borderColor = Color.GRAY;
    private boolean drawBarShadow;
    private final List<Bar> bars = new ArrayList<>();

    /** A drawn bar or stack segment, for taps. */
    private static final class Bar {
        final RectF rect;
        final a.a.a.a.e.j entry;
        final float x;
        final int stackIndex;

        Bar(RectF rect, a.a.a.a.e.j entry, float x, int stackIndex) {
            this.rect = rect;
            this.entry = entry;
            this.x = x;
            this.stackIndex = stackIndex;
        }
    }

    public a_2(Context context) {
        super(context);
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public h getXAxis() {
        return xAxis;
    }

    public a.a.a.a.e.a_2 getData() {
        return data;
    }

    public void setData(a.a.a.a.e.a_2 data) {
        this.data = data;
        invalidate();
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setOnChartValueSelectedListener(a.a.a.a.i.d listener) {
        this.listener = listener;
    }

    private static float position(a.a.a.a.e.j entry, int index) {
        return Float.isNaN(entry.x) ? index : entry.x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bars.clear();
        int count = 0;
        float max = 0;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (data != null) {
            for (a.a.a.a.e.b set : data.sets) {
                for (int k = 0; k < set.entries.size(); k++) {
                    a.a.a.a.e.j entry = set.entries.get(k);
                    count = Math.max(count, (int) position(entry, k) + 1);
                    max = Math.max(max, entry.y);
                }
                int legendCount = set.a != null ? set.a.length : 1;
                for (int k = 0; k < legendCount; k++) {
                    labels.add(set.a != null ? set.a[k] : set.label);
                    colors.add(set.colors[k % set.colors.length]);
                }
            }
        }
        if (count == 0) {
            drawDescription(canvas);
            return;
        }
        if (!Float.isNaN(axisLeft.maximum)) {
            max = axisLeft.maximum;
        }
        if (max <= 0) {
            max = 1;
        }
        int[] legendColors = new int[colors.size()];
        for (int k = 0; k < legendColors.length; k++) {
            legendColors[k] = colors.get(k);
        }
        float legendHeight = drawLegend(canvas, labels.toArray(new String[0]), legendColors);
        float left = textSize * 3;
        float top = textSize * 1.5f;
        float bottom = getHeight() - legendHeight - textSize * 1.5f;
        float slot = (getWidth() - left - textSize) / count;
        float plotHeight = bottom - top;

        paint.setColor(axisLeft.d);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(xAxis.d);
        canvas.drawLine(left, bottom, left + slot * count, bottom, paint);
        paint.setColor(axisLeft.textColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(axisLeft.formatter.b(0), left - 4, bottom, paint);
        canvas.drawText(axisLeft.formatter.b(max), left - 4, top + textSize, paint);
        paint.setColor(xAxis.textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int p = 0; p < count; p++) {
            canvas.drawText(xAxis.formatter.b(p), left + slot * (p + 0.5f), bottom + textSize * 1.2f, paint);
        }

        int sets = data.sets.size();
        float barWidth = data.a * slot;
        float step = (data.a + data.barSpace) * slot;
        for (int s = 0; s < sets; s++) {
            a.a.a.a.e.b set = data.sets.get(s);
            a.a.a.a.f.c formatter = set.formatter != null ? set.formatter : data.formatter;
            for (int k = 0; k < set.entries.size(); k++) {
                a.a.a.a.e.j entry = set.entries.get(k);
                float x = position(entry, k);
                float centre = left + slot * (x + 0.5f) + (s - (sets - 1) / 2f) * step;
                float[] values = entry instanceof a.a.a.a.e.c && ((a.a.a.a.e.c) entry).a != null
                        ? ((a.a.a.a.e.c) entry).a : new float[]{entry.y};
                float base = 0;
                for (int v = 0; v < values.length; v++) {
                    float y0 = bottom - plotHeight * base / max;
                    base += values[v];
                    float y1 = bottom - plotHeight * base / max;
                    RectF rect = new RectF(centre - barWidth / 2, y1, centre + barWidth / 2, y0);
                    paint.setColor(set.colors[v % set.colors.length]);
                    canvas.drawRect(rect, paint);
                    bars.add(new Bar(rect, entry, x, values.length > 1 || set.a != null ? v : -1));
                    if (values[v] != 0) {
                        paint.setColor(set.valueTextColor);
                        canvas.drawText(formatter.a(values[v]), centre, values.length > 1 ? (y0 + y1 + textSize) / 2 : y1 - 4, paint);
                    }
                }
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Bar bar : bars) {
                if (bar.rect.contains(event.getX(), event.getY())) {
                    if (listener != null) {
                        listener.a(bar.entry, new a.a.a.a.g.c(bar.x, bar.stackIndex));
                    }
                    break;
                }
            }
            performClick();
        }
        return true;
    }
}
