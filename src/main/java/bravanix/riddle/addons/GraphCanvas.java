/*
 * Draws a graph of points and the edges between them on a fixed 40 by 60 grid, scaled to the
 * view's size with a 5% margin on every side. Callers hand over the point list with setPoints and
 * set each GraphPoint's links and flags; onDraw reads them in three passes: plain edges, then
 * completed edges over them, then the points on top. calcX and calcY turn grid units into pixels,
 * while transformX and transformY turn a pixel position back into grid units.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class GraphCanvas extends View {
    /**
     * Grid extent in point units: x = MAX_X and y = MAX_Y land on the inner edge of the right and
     * bottom margins.
     */
    private static final int MAX_X = 40;
    private static final int MAX_Y = 60;

    /**
     * Fraction of the width or height left empty on each side, so points at 0 or at the maximum
     * are not clipped.
     */
    private static final float PADDING = 0.05f;

    Paint pointPaint;
    Paint selectedPaint;
    Paint selectedPaintStroke;
    Paint canGoToPaint;
    Paint canGoToPaintStroke;
    Paint linePaint;
    Paint doneLinePaint;
    Paint doneLinePaint2;

    private int mPointRadius;

    int width = 0;
    int height = 0;

    ArrayList<GraphPoint> points;

    public GraphCanvas(Context context) {
        super(context);
        init(context);
    }

    public GraphCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Pixels in one density-independent pixel; on a density-2 screen lines are 4 px wide and
        // points have a radius of 14 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        float lineStrokeWidth = 2 * px;

        mPointRadius = (int) (7 * px);

        pointPaint = new Paint();
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStrokeWidth(lineStrokeWidth);
        // STROKE style means points that are neither selected nor reachable appear as hollow
        // rings, even though this paint is also used for their fill.
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);

        this.selectedPaint = new Paint();
        selectedPaint.setColor(Color.parseColor("#a10000"));
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);

        this.selectedPaintStroke = new Paint();
        selectedPaintStroke.setColor(Color.parseColor("#550000"));
        selectedPaintStroke.setStyle(Paint.Style.STROKE);
        selectedPaintStroke.setStrokeWidth(lineStrokeWidth);
        selectedPaintStroke.setAntiAlias(true);

        this.canGoToPaint = new Paint();
        canGoToPaint.setColor(Color.parseColor("#0c6ee7"));
        canGoToPaint.setStyle(Paint.Style.FILL);
        canGoToPaint.setAntiAlias(true);

        this.canGoToPaintStroke = new Paint();
        canGoToPaintStroke.setColor(Color.parseColor("#12488a"));
        canGoToPaintStroke.setStyle(Paint.Style.STROKE);
        canGoToPaintStroke.setStrokeWidth(lineStrokeWidth);
        canGoToPaintStroke.setAntiAlias(true);

        this.linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#AAAAAA"));
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setAntiAlias(true);

        this.doneLinePaint = new Paint();
        doneLinePaint.setColor(Color.parseColor("#197100"));
        // Twice the normal width; the thinner doneLinePaint2 is drawn over it so a completed edge
        // shows a bright core inside a darker border.
        doneLinePaint.setStrokeWidth(lineStrokeWidth * 2);
        doneLinePaint.setAntiAlias(true);

        this.doneLinePaint2 = new Paint();
        doneLinePaint2.setColor(Color.parseColor("#29d500"));
        doneLinePaint2.setStrokeWidth(lineStrokeWidth);
        doneLinePaint2.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(GraphPoint point: points) {
            for(GraphPoint connection: point.connections) {
                // Drawing only from the lower-numbered end means an edge listed on both of its
                // points is drawn once; an edge listed only on its higher-numbered point is not
                // drawn.
                if(point.number < connection.number) {
                    canvas.drawLine(calcX(point.x), calcY(point.y), calcX(connection.x), calcY(connection.y), linePaint);
                }
            }
        }

        for(GraphPoint point: points) {
            for(GraphPoint doneConnection: point.doneConnections) {
                if(point.number < doneConnection.number) {
                    canvas.drawLine(calcX(point.x), calcY(point.y), calcX(doneConnection.x), calcY(doneConnection.y), doneLinePaint);
                    canvas.drawLine(calcX(point.x), calcY(point.y), calcX(doneConnection.x), calcY(doneConnection.y), doneLinePaint2);
                }
            }
        }

        for(GraphPoint point: points) {
            // Selected takes priority over canGoTo; the same choice is made for the outline paint
            // below.
            Paint fillPaint = point.selected ? selectedPaint : (point.canGoTo ? canGoToPaint : pointPaint);
            Paint strokePaint = point.selected ? selectedPaintStroke : (point.canGoTo ? canGoToPaintStroke : pointPaint);

            // Circles come last so they cover the line ends; the fill is drawn before the outline
            // so the outline stays visible.
            canvas.drawCircle(calcX(point.x), calcY(point.y), mPointRadius, fillPaint);
            canvas.drawCircle(calcX(point.x), calcY(point.y), mPointRadius, strokePaint);
        }

        super.onDraw(canvas);
    }

    private int calcX(int x) {
        // Worked example: width 1000 gives a 50 px margin and 900 px of usable width, so x = 20
        // maps to 50 + 20 * 900 / 40 = 500.
        return (int) (getWidth() * PADDING + x * (getWidth() - getWidth() * 2 * PADDING) / MAX_X);
    }

    private int calcY(int y) {
        return (int) (getHeight() * PADDING + y * (getHeight() - getHeight() * 2 * PADDING) / MAX_Y);
    }

    public int transformX(int x) {
        // Inverse of calcX, truncated toward zero: with width 1000, pixel 510 gives (510 - 50) *
        // 40 / 900 = 20.4, so 20.
        return (int) ((x - getWidth() * PADDING) * MAX_X / (getWidth() - getWidth() * 2 * PADDING));
    }

    public int transformY(int y) {
        // Same inverse for y; with height 1200, pixel 600 gives (600 - 60) * 60 / 1080 = 30.
        return (int) ((y - getHeight() * PADDING) * MAX_Y / (getHeight() - getHeight() * 2 * PADDING));
    }

    public void setPoints(ArrayList<GraphPoint> points) {
        // Keeps the caller's list itself, not a copy, and does not ask for a redraw; later edits
        // to the points show on the next draw.
        this.points = points;
    }

    /**
     * A graph vertex in grid units; connections holds every edge drawn in grey, doneConnections
     * the edges drawn as completed.
     */
    public static class GraphPoint {
        public int x;
        public int y;
        public int number;
        public ArrayList<GraphPoint> connections;
        public ArrayList<GraphPoint> doneConnections;
        public boolean selected;
        public boolean canGoTo;

        public GraphPoint(int number, int x, int y) {
            this.x = x;
            this.y = y;
            this.number = number;

            this.connections = new ArrayList<>();
            this.doneConnections = new ArrayList<>();
        }

        public double getDistance(int x, int y) {
            // Straight-line distance in grid units, so it should be given coordinates already
            // passed through transformX and transformY.
            return Math.sqrt(Math.pow(this.x - x, 2) + Math.pow(this.y - y, 2));
        }
    }
}
