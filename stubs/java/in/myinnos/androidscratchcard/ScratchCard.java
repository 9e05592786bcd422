// Working replacement for the scratch-card view library (not available here): a view laid over the card that draws a
// solid cover, erases a circle of it wherever it is touched, and after each touch reports the fraction scratched so far
// (0..1). The cover is kept as a grid of small cells, so the fraction is a count of erased cells and needs no pixel reading.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private static final float CELL_DP = 4f;
    private static final float RADIUS_DP = 20f;

    private final Paint coverPaint = new Paint();
    private final float cellSize;
    private final float radius;
    private OnScratchListener listener;
    private boolean[][] erased = new boolean[0][0];
    private int rows;
    private int cols;
    private int erasedCount;
    private float lastX;
    private float lastY;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cellSize = CELL_DP * density;
        radius = RADIUS_DP * density;
        coverPaint.setColor(Color.rgb(192, 192, 192));
        coverPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cols = (int) Math.ceil(w / cellSize);
        rows = (int) Math.ceil(h / cellSize);
        erased = new boolean[rows][cols];
        erasedCount = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw each row's runs of cells that are still covered.
        for (int r = 0; r < rows; r++) {
            int c = 0;
            while (c < cols) {
                if (erased[r][c]) {
                    c++;
                    continue;
                }
                int start = c;
                while (c < cols && !erased[r][c]) {
                    c++;
                }
                canvas.drawRect(start * cellSize, r * cellSize,
                        Math.min(c * cellSize, getWidth()), Math.min((r + 1) * cellSize, getHeight()), coverPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A card that is not shown (e.g. hidden once claimed) reports no more scratching.
        if (!isShown()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eraseCircle(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                eraseLine(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        if (listener != null) {
            listener.onScratch(this, getScratchedFraction());
        }
        return true;
    }

    private float getScratchedFraction() {
        int total = rows * cols;
        return total == 0 ? 0f : (float) erasedCount / total;
    }

    // Erases circles along the finger's path, so a quick stroke leaves no gaps.
    private void eraseLine(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / (radius / 2)));
        for (int i = 1; i <= steps; i++) {
            eraseCircle(x0 + dx * i / steps, y0 + dy * i / steps);
        }
    }

    private void eraseCircle(float x, float y) {
        int r0 = Math.max(0, (int) ((y - radius) / cellSize));
        int r1 = Math.min(rows - 1, (int) ((y + radius) / cellSize));
        int c0 = Math.max(0, (int) ((x - radius) / cellSize));
        int c1 = Math.min(cols - 1, (int) ((x + radius) / cellSize));
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                if (erased[r][c]) {
                    continue;
                }
                float cx = (c + 0.5f) * cellSize - x;
                float cy = (r + 0.5f) * cellSize - y;
                if (cx * cx + cy * cy <= radius * radius) {
                    erased[r][c] = true;
                    erasedCount++;
                }
            }
        }
    }
}
