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

    /** A bar or stack segment with its value text, for drawing and taps. */
    private static final class Bar {
        final RectF rect;
        final a.a.a.a.e.j entry;
        final float x;
        final int stackIndex;
        final int color;
        final String text;
        final float textY;
        final int textColor;

        Bar(RectF rect, a.a.a.a.e.j entry, float x, int stackIndex, int color, String text, float textY, int textColor) {
            this.rect = rect;
            this.entry = entry;
            this.x = x;
            this.stackIndex = stackIndex;
            this.color = color;
            this.text = text;
            this.textY = textY;
            this.textColor = textColor;
        }
    }

    /** Where legend, axes and bars go at the view's current size. */
    private final class Layout {
        final List<String> labels = new ArrayList<>();
        final int[] colors;
        final List<Bar> bars = new ArrayList<>();
        int count;
        float max;
        final float left = textSize * 3;
        final float top = textSize * 1.5f;
        final float bottom;
        final float slot;

        Layout() {
            List<Integer> legendColors = new ArrayList<>();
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
                        legendColors.add(set.colors[k % set.colors.length]);
                    }
                }
            }
            colors = new int[legendColors.size()];
            for (int k = 0; k < colors.length; k++) {
                colors[k] = legendColors.get(k);
            }
            if (!Float.isNaN(axisLeft.maximum)) {
                max = axisLeft.maximum;
            }
            if (max <= 0) {
                max = 1;
            }
            bottom = getHeight() - legendHeight(labels.toArray(new String[0])) - textSize * 1.5f;
            slot = count == 0 ? 0 : (getWidth() - left - textSize) / count;
            for (int s = 0; count > 0 && s < data.sets.size(); s++) {
                a.a.a.a.e.b set = data.sets.get(s);
                a.a.a.a.f.c formatter = set.formatter != null ? set.formatter : data.formatter;
                for (int k = 0; k < set.entries.size(); k++) {
                    a.a.a.a.e.j entry = set.entries.get(k);
                    float x = position(entry, k);
                    float centre = left + slot * (x + 0.5f) + (s - (data.sets.size() - 1) / 2f) * (data.a + data.barSpace) * slot;
                    float[] values = entry instanceof a.a.a.a.e.c && ((a.a.a.a.e.c) entry).a != null
                            ? ((a.a.a.a.e.c) entry).a : new float[]{entry.y};
                    float base = 0;
                    for (int v = 0; v < values.length; v++) {
                        float y0 = bottom - (bottom - top) * base / max;
                        base += values[v];
                        float y1 = bottom - (bottom - top) * base / max;
                        bars.add(new Bar(new RectF(centre - data.a * slot / 2, y1, centre + data.a * slot / 2, y0), entry, x,
                                values.length > 1 || set.a != null ? v : -1, set.colors[v % set.colors.length],
                                values[v] != 0 ? formatter.a(values[v]) : null,
                                values.length > 1 ? (y0 + y1 + textSize) / 2 : y1 - 4, set.valueTextColor));
                    }
                }
            }
        }
    }

    public a_2(Context context) {
        super(context);
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    /**
     * onDraw never draws this axis, so any right axis that callers configure stays invisible in
     * this stub. The library's bar chart shows a right axis unless it is disabled.
     */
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

    /**
     * The flag is only stored and never read, so this stub draws no bar shadow. The library fills
     * a shadow column behind each bar when the flag is set.
     */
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
        Layout layout = new Layout();
        if (layout.count == 0) {
            drawDescription(canvas);
            return;
        }
        drawLegend(canvas, layout.labels.toArray(new String[0]), layout.colors);
        paint.setColor(axisLeft.d);
        canvas.drawLine(layout.left, layout.top, layout.left, layout.bottom, paint);
        paint.setColor(xAxis.d);
        canvas.drawLine(layout.left, layout.bottom, layout.left + layout.slot * layout.count, layout.bottom, paint);
        paint.setColor(axisLeft.textColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        // This stub labels the value axis only at 0 and at the maximum, where the library spreads
        // several labels along it.
        canvas.drawText(axisLeft.formatter.b(0), layout.left - 4, layout.bottom, paint);
        canvas.drawText(axisLeft.formatter.b(layout.max), layout.left - 4, layout.top + textSize, paint);
        paint.setColor(xAxis.textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int p = 0; p < layout.count; p++) {
            canvas.drawText(xAxis.formatter.b(p), layout.left + layout.slot * (p + 0.5f), layout.bottom + textSize * 1.2f, paint);
        }
        for (Bar bar : layout.bars) {
            paint.setColor(bar.color);
            canvas.drawRect(bar.rect, paint);
            if (bar.text != null) {
                paint.setColor(bar.textColor);
                canvas.drawText(bar.text, bar.rect.centerX(), bar.textY, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Bar bar : new Layout().bars) {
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
