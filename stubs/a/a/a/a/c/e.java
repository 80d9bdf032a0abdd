/*
 * Stand-in for the chart library's pie chart: one slice per entry in the set's colours, from the
 * rotation angle, with the hole and the centre text.
 */
package a.a.a.a.c;

import a.a.a.a.e.k;
import a.a.a.a.e.l;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class e extends b {
    private k data;
    private CharSequence centerText = "";
    private float holeRadius = 50f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;

    public e(Context context) {
        super(context);
    }

    public k getData() {
        return data;
    }

    public void setData(k data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setDrawHoleEnabled(boolean draw) {
        drawHole = draw;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * The flag is only stored, and this stub never turns the pie on touch. The library's pie chart
     * lets the user rotate it by dragging while rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean draw) {
        drawEntryLabels = draw;
    }

    public void s() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        l set = data == null ? null : data.set;
        if (set != null) {
            for (a.a.a.a.e.m entry : set.entries) {
                total += entry.y;
            }
        }
        if (total <= 0) {
            drawDescription(canvas);
            return;
        }
        String[] labels = new String[set.entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = set.entries.get(i).label;
        }
        drawLegend(canvas, labels, set.colors);
        float legendHeight = legendHeight(labels);
        float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - textSize;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < labels.length; i++) {
            float sweep = 360f * set.entries.get(i).y / total;
            paint.setColor(set.colors[i % set.colors.length]);
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (drawEntryLabels) {
                double middle = Math.toRadians(angle + sweep / 2);
                paint.setColor(Color.BLACK);
                canvas.drawText(labels[i], cx + (float) Math.cos(middle) * radius * 0.8f,
                        cy + (float) Math.sin(middle) * radius * 0.8f, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(centerText), cx, cy + textSize / 2, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
