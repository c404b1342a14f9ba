// Stand-in for the WaveProgressView library (not served): draws its outline, and the water up to
// current of max with a wave on top, in the colour and with the text it is given.
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float waveHeight = 20f;
    private float waveWidth = 200f;
    private int waveSpeed = 0;
    private float phase = 0f;
    private int maxProgress = 100;
    private int current = 0;
    private String text = "";

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#4fc3f7"));
        borderPaint.setColor(Color.parseColor("#0d47a1"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWaveColor(String color) {
        wavePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setText(String color, int size) {
        textPaint.setColor(Color.parseColor(color));
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setWave(float waveHeight, float waveWidth) {
        this.waveHeight = waveHeight;
        this.waveWidth = waveWidth;
        invalidate();
    }

    public void setmWaveSpeed(int speed) {
        waveSpeed = speed;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrent(int current, String text) {
        this.current = current;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float fill = maxProgress > 0 ? Math.min(1f, Math.max(0f, (float) current / maxProgress)) : 0f;
        if (fill > 0f) {
            float amplitude = fill < 1f ? Math.min(waveHeight, h / 10f) / 2f : 0f;
            float level = h - fill * h;
            Path water = new Path();
            water.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                double angle = 2 * Math.PI * (x + phase) / Math.max(1f, waveWidth);
                water.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
            }
            water.lineTo(w, h);
            water.close();
            canvas.drawPath(water, wavePaint);
            phase += waveSpeed;
        }
        canvas.drawRect(2, 2, w - 2, h - 2, borderPaint);
        if (text != null && !text.isEmpty()) {
            canvas.drawText(text, w / 2f, h / 2f, textPaint);
        }
    }
}
