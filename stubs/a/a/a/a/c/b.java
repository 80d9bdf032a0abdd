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

    /**
     * Draws the legend at the bottom, a square in each colour and its label, in rows as wide as
     * the view. Returns the height it takes, 0 when the legend is off.
     */
    protected float drawLegend(Canvas canvas, String[] labels, int[] colors) {
        if (!legend.enabled || labels.length == 0) {
            return 0;
        }
        float rowHeight = textSize * 1.5f;
        int rows = 1;
        float x = 0;
        for (String label : labels) {
            float width = textSize * 1.5f + paint.measureText(String.valueOf(label)) + textSize;
            if (x > 0 && x + width > getWidth()) {
                rows++;
                x = 0;
            }
            x += width;
        }
        float top = getHeight() - rows * rowHeight;
        x = 0;
        float y = top;
        for (int i = 0; i < labels.length; i++) {
            String label = String.valueOf(labels[i]);
            float width = textSize * 1.5f + paint.measureText(label) + textSize;
            if (x > 0 && x + width > getWidth()) {
                y += rowHeight;
                x = 0;
            }
            paint.setColor(colors[i % colors.length]);
            canvas.drawRect(x, y + textSize * 0.25f, x + textSize, y + textSize * 1.25f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x + textSize * 1.5f, y + textSize * 1.15f, paint);
            x += width;
        }
        return rows * rowHeight;
    }
}
