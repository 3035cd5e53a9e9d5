/*
 * Plays the nine-dots puzzle, in which nine dots in a 3x3 block must all be crossed by one chain
 * of at most four straight lines. Touches are snapped to a 5x5 grid by calculateXYindex and stored
 * in pointsList. Each touch-down after the first starts a segment from the previous end point, and
 * moves drag that segment's end; onDraw paints the segments and then the dots over them. When a
 * release leaves five points, checkResult marks the grid cells the segments cross. If every dot is
 * covered, it sets levelFinished and asks the hosting LevelActivity to start the next level. The
 * grid spacing is computed on the first draw and reused by the touch mapping.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import bravanix.riddle.common.LevelActivity;

public class NineDotsCanvas extends View {
    /**
     * Margin on every side as a fraction of the view width; the vertical margin is also based on
     * the width.
     */
    private static final float PADDING = 0.05f;
    /** Size of initial points */
    private int mPointRadius;
    /** size of points attached to other points */
    private int mSmallPointRadius;

    Paint pointPaint;
    Paint pointPaintFill;
    Paint linePaint;
    Paint linePaint2;
    Paint selectedPaint;
    Paint selectedPaintStroke;

    /**
     * 5x5 grid where 1 marks a dot. The ring of zeros gives positions outside the dots where lines
     * may turn.
     */
    private final int[][] DOTS_MAP = new int[][] { { 0, 0, 0, 0, 0 }, { 0, 1, 1, 1, 0 }, { 0, 1, 1, 1, 0 },
        { 0, 1, 1, 1, 0 }, { 0, 0, 0, 0, 0 } };

    /**
     * Grid cell touched last; a move event changes the chain only when the finger reaches a
     * different cell.
     */
    int currentX;
    int currentY;

    /** pixel spacing between map indexes */
    private int xSpace = -1;
    /**
     * Both spacings stay -1 until the first onDraw computes them from the view size.
     */
    private int ySpace = -1;

    /** Level finished flag - enables effect when level finished */
    private boolean levelFinished = false;

    /**
     * Points list represents order of lines drawn by user (one line is between consecutive points)
     */
    private ArrayList<Point> pointsList;

    public NineDotsCanvas(Context context) {
        super(context);
        init(context);
    }

    public NineDotsCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NineDotsCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // One density-independent pixel in screen pixels; the stroke widths and the dot radius are
        // multiples of it.
        float mainUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics());
        float strokeWidth = mainUnit * 2;

        mPointRadius = (int) (mainUnit * 7);

        pointsList = new ArrayList<Point>();
        pointPaint = new Paint();
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStrokeWidth(strokeWidth);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);

        pointPaintFill = new Paint();
        pointPaintFill.setColor(Color.parseColor("#ffd800"));
        pointPaintFill.setStyle(Paint.Style.FILL);
        pointPaintFill.setAntiAlias(true);

        selectedPaint = new Paint();
        selectedPaint.setColor(Color.parseColor("#a10000"));
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);

        selectedPaintStroke = new Paint();
        selectedPaintStroke.setColor(Color.parseColor("#550000"));
        selectedPaintStroke.setStyle(Paint.Style.STROKE);
        selectedPaintStroke.setStrokeWidth(strokeWidth);
        selectedPaintStroke.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#b43700"));
        linePaint.setStrokeWidth(mainUnit * 4);
        linePaint.setAntiAlias(true);

        linePaint2 = new Paint();
        linePaint2.setColor(Color.parseColor("#ffa200"));
        linePaint2.setStrokeWidth(strokeWidth);
        linePaint2.setAntiAlias(true);
    }

    /**
     * Maps pixel X,Y coordinates into map indexes
     * @param xPixel - pixel X
     * @param yPixel - pixel Y
     * @return Point for map indexes X,Y
     */
    private Point calculateXYindex(int xPixel, int yPixel) {
        // Adding half a cell before the integer division rounds to the nearest grid index.
        // Example: width 1000 gives a margin of 50 and xSpace 225, so x 400 becomes (400 - 50 +
        // 112) / 225 = 2.
        int x = (int) ((xPixel - (getWidth() * PADDING) + xSpace / 2) / xSpace);
        int y = (int) ((yPixel - (getWidth() * PADDING) + ySpace / 2) / ySpace);

        // Clamping keeps touches beyond the outer margin on the border cells 0 to 4.
        return new Point(Math.max(0, Math.min(x, DOTS_MAP[0].length - 1)), Math.max(0,
            Math.min(y, DOTS_MAP.length - 1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int xPixel = (int) event.getX();
        int yPixel = (int) event.getY();

        Point indexPoint = calculateXYindex(xPixel, yPixel);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // limit drawing to 5 points (4 lines)
            if (pointsList.size() >= 5) return false;

            // Each touch-down adds a point. After the first stroke, this point is the end of a new
            // segment from the previous point, and it follows the finger during moves.
            currentX = indexPoint.x;
            currentY = indexPoint.y;
            pointsList.add(indexPoint);

            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (indexPoint.x != currentX || indexPoint.y != currentY) {
                // The first stroke starts with a single point, so its first move adds the end
                // point; later strokes already added theirs on touch-down.
                if (pointsList.size() == 1) pointsList.add(new Point(indexPoint.x, indexPoint.y));
                currentX = indexPoint.x;
                currentY = indexPoint.y;
                // The last point is the moving end of the current segment; earlier points stay
                // fixed.
                pointsList.get(pointsList.size() - 1).x = currentX;
                pointsList.get(pointsList.size() - 1).y = currentY;
                invalidate();
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pointsList.size() > 1) {
                Point lastPoint = pointsList.get(pointsList.size() - 1);
                Point oneBeforelastPoint = pointsList.get(pointsList.size() - 2);

                // A segment whose end is still on its start cell, such as a tap, is dropped so it
                // does not count toward the five points.
                if (lastPoint.x == oneBeforelastPoint.x && lastPoint.y == oneBeforelastPoint.y) {
                    pointsList.remove(pointsList.size() - 1);
                }
                invalidate();
            }

            // Five points make four segments. Once there are five, further touch-downs are refused
            // until clear() empties the list.
            if (pointsList.size() == 5) {
                checkResult();
            }
        }
        return true;
    }

    /**
     * Checks if level is correctly played - all dots were crossed with maximum of 4 lines. Points list is converted to
     * points map and compared to base with points to cross
     */
    private void checkResult() {
        // map of crossed lines (painted ones)
        int[][] linesMap = new int[][] { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };

        Point actualPoint;
        Point nextPoint;
        // Each segment marks every grid cell it passes through. Only vertical, horizontal and
        // exact 45-degree diagonal segments mark cells; a segment with any other slope marks none.
        for (int i = 1; i < pointsList.size(); i++) {
            actualPoint = pointsList.get(i - 1);
            nextPoint = pointsList.get(i);
            int startX = actualPoint.x;
            int startY = actualPoint.y;
            int stopX = nextPoint.x;
            int stopY = nextPoint.y;

            if (startX == stopX) { // vertical line
                int startYlocal = Math.min(startY, stopY);
                int stopYlocal = Math.max(startY, stopY);
                for (int k = startYlocal; k <= stopYlocal; k++) {
                    linesMap[k][startX] = 1;
                }
            } else if (startY == stopY) { // horizontal line
                int startXlocal = Math.min(startX, stopX);
                int stopXlocal = Math.max(startX, stopX);
                for (int k = startXlocal; k <= stopXlocal; k++) {
                    linesMap[startY][k] = 1;
                }
            } else {
                // diagonal
                if (Math.abs(startX - stopX) == Math.abs(startY - stopY)) {
                    // The four diagonal cases step k along the columns while the row rises or
                    // falls by one per column. Example: from (3,1) to (1,3), the stopX < startX,
                    // stopY > startY case visits columns 1, 2 and 3 with rows 3, 2 and 1.
                    if (stopX > startX) {
                        if (stopY > startY) {
                            for (int k = startX; k <= stopX; k++) {
                                linesMap[k - startX + startY][k] = 1;
                            }
                        } else { // stopY < startY
                            for (int k = startX; k <= stopX; k++) {
                                linesMap[startY - (k - startX)][k] = 1;
                            }
                        }
                    } else { // stopX < startX
                        if (stopY > startY) {
                            for (int k = stopX; k <= startX; k++) {
                                linesMap[stopY - (k - stopX)][k] = 1;
                            }
                        } else { // stopY < startY
                            for (int k = stopX; k <= startX; k++) {
                                linesMap[k - stopX + stopY][k] = 1;
                            }
                        }
                    }
                }
            }
        }

        invalidate();

        // compare the maps - base map and effect map
        for (int i = 0; i < DOTS_MAP.length; i++) {
            // Every dot must be crossed, and crossed cells outside the dots do not matter. The
            // first missed dot ends the check without finishing the level.
            for (int j = 0; j < DOTS_MAP.length; j++) {
                if (DOTS_MAP[i][j] == 1 && linesMap[i][j] != 1) return;
            }
        }

        // With this flag set, onDraw paints every dot in the selected colour over its normal fill.
        levelFinished = true;
        ((LevelActivity) getContext()).startNextLevelDelayed();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int canvasWidth = getWidth();
        // The spacing is computed once, on the first draw, from the size at that moment; the
        // vertical spacing also subtracts margins based on the width.
        if (xSpace < 0) {
            // Example: width 1000 gives (1000 - 100) / 4 = 225 pixels between columns.
            xSpace = (int) (((float) canvasWidth - 2 * PADDING * canvasWidth) / (DOTS_MAP[0].length - 1));
            ySpace = (int) ((getHeight() - 2 * PADDING * canvasWidth) / (DOTS_MAP.length - 1));
        }

        if (pointsList.size() > 1) {
            Point prev;
            Point actual;
            for (int i = 1; i < pointsList.size(); i++) {
                prev = pointsList.get(i - 1);
                actual = pointsList.get(i);
                // Grid indexes become pixels as margin plus index times spacing, the inverse of
                // calculateXYindex.
                float startX = PADDING * canvasWidth + prev.x * xSpace;
                float startY = PADDING * canvasWidth + prev.y * ySpace;
                float stopX = PADDING * canvasWidth + actual.x * xSpace;
                float stopY = PADDING * canvasWidth + actual.y * ySpace;

                // The wide dark line goes first and a thin light one on top, giving a two-tone
                // line.
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                canvas.drawLine(startX, startY, stopX, stopY, linePaint2);
            }
        }

        // The dots are drawn after the lines so they stay visible over them.
        for (int i = 0; i < DOTS_MAP.length; i++) {
            for (int j = 0; j < DOTS_MAP.length; j++) {
                if (DOTS_MAP[i][j] == 1) {
                    canvas.drawCircle(xSpace * j + canvasWidth * PADDING, ySpace * i + canvasWidth * PADDING,
                        mPointRadius, pointPaintFill);
                    canvas.drawCircle(xSpace * j + canvasWidth * PADDING, ySpace * i + canvasWidth * PADDING,
                        mPointRadius, pointPaint);
                    if(levelFinished) {
                        canvas.drawCircle(xSpace * j + canvasWidth * PADDING, ySpace * i + canvasWidth * PADDING,
                                            mPointRadius, selectedPaint);
                    }
                }
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Empties the chain so a new attempt can begin, even after five points were placed;
     * levelFinished is not reset here.
     */
    public void clear() {
        pointsList.clear();
        invalidate();
    }

    /**
     * Grid position as column x and row y. It is mutable because the moving end point is updated
     * in place.
     */
    private static class Point {
        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
