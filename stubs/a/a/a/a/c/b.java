/*
 * Stand-in for the chart library's chart base: a View with description, legend and
 * getChartBitmap(), shared by the bar charts a_2 and d and the pie chart e.
 */
package a.a.a.a.c;

import a.a.a.a.d.c;
import a.a.a.a.d.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class b extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float textSize;
    private c description = new c();
    private final e legend = new e();

    public b(Context context) {
        super(context);
        textSize = 11 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
    }

    public void setDescription(c description) {
        this.description = description;
    }

    public e getLegend() {
        return legend;
    }

    /** Draws the chart into a bitmap of its laid-out size. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the description text in the middle, as a chart without data shows it. */
    protected void drawDescription(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(description.a_5, getWidth() / 2f, getHeight() / 2f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** The legend's rows: the index of the first label of each row. */
    private List<Integer> legendRows(String[] labels) {
        List<Integer> rows = new ArrayList<>();
        float x = 0;
        for (int i = 0; i < labels.length; i++) {
            float width = textSize * 2.5f + paint.measureText(String.valueOf(labels[i]));
            if (rows.isEmpty() || x > 0 && x + width > getWidth()) {
                rows.add(i);
                x = 0;
            }
            x += width;
        }
        return rows;
    }

    /** The height the legend takes at the bottom, 0 when it is off. */
    protected float legendHeight(String[] labels) {
        return legend.enabled ? legendRows(labels).size() * textSize * 1.5f : 0;
    }

    /** Draws the legend at the bottom, a square in each colour and its label, in rows as wide as the view. */
    protected void drawLegend(Canvas canvas, String[] labels, int[] colors) {
        if (!legend.enabled) {
            return;
        }
        List<Integer> rows = legendRows(labels);
        float y = getHeight() - rows.size() * textSize * 1.5f;
        for (int row = 0; row < rows.size(); row++) {
            float x = 0;
            int end = row + 1 < rows.size() ? rows.get(row + 1) : labels.length;
            for (int i = rows.get(row); i < end; i++) {
                String label = String.valueOf(labels[i]);
                paint.setColor(colors[i % colors.length]);
                canvas.drawRect(x, y + textSize * 0.25f, x + textSize, y + textSize * 1.25f, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(label, x + textSize * 1.5f, y + textSize * 1.15f, paint);
                x += textSize * 2.5f + paint.measureText(label);
            }
            y += textSize * 1.5f;
        }
    }
}
