/*
 * Draws a horizontally scrollable and zoomable area chart of eco index values (0 at the bottom,
 * 100 at the top), one point per journey, or of built-in sample values when no journeys are set,
 * and reports taps on points to a listener. Each onDraw rebuilds the point list from the data,
 * makeGraph builds and draws the curve through a translate-then-scale matrix and clamps it so it
 * always spans the view, and setNewPoints moves the points into the same screen coordinates for
 * the markers, arrows, notches and date labels. Touch input and the zoom buttons change
 * mTranslateX and mScaleX and call invalidate(). Drags are checked against the graph bounds from
 * the last draw, and taps are matched against the marker rectangles recorded by that draw.
 */
package com.selledor.ecodrive;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Plot extends View {

    /**
     * Sample eco index values plotted when mJourneys is null; each must lie in 0..100 for
     * translateIndex to map it inside the view.
     */
    private static final int[] ARRAY = { 50, 77, 16, 58, 0, 77, 16, 58, 99, 78 };

    /**
     * Date labels for the sample values, read by point index in getDateString, so it needs at
     * least as many entries as ARRAY.
     */
    private static final String[] ARRAY_DATE = { "10 Giugno", "11 Giugno", "12 Giugno", "13 Giugno", "14 Giugno", "15 Giugno", "16 Giugno", "17 Giugno", "18 Giugno", "19 Giugno" };

    /**
     * Sizes here are in dip and are multiplied by getScaleFactor() before use; at density 2,
     * NOTCH_HEIGHT 5 becomes 10 pixels.
     */
    protected class Parameters {

        /**
         * Height of the notches on the X axis, in dip
         */
        protected static final int NOTCH_HEIGHT = 5;
        /**
         * Half size of the point marker, in dip
         */
        protected static final int BOTTON_SIZE = 10;
        /**
         * Distance of the date labels from the bottom of the graph, in dip
         */
        protected static final float POSITION_DATE_LABEL = 10;
        /**
         * translate the FIRST X-axe label to the right
         */
        protected static final float OFFSET_POSITION_DATE_FIRST_LABEL = 3;
        /**
         * The size of arrow icon on the left and right side of graph
         */
        protected static final float ARROW_SIZE = 20;
        /**
         * scale up (zoom in) factor on the X axe
         */
        protected static final float ZOOM_IN_FACTOR = 1.5f;
        /**
         * scale down (zoom out) factor on the X axe
         */
        protected static final float ZOOM_OUT_FACTOR =  0.75f;
        /**
         * the upper bound to zoom in the pic in X axe
         */
        protected static final float SCALE_FACTOR_UPPER_BOUND = 3f;
        /**
         * the lower bound to zoom out the pic in X axe
         */
        protected static final float SCALE_FACTOR_LOWER_BOUND = 1f;
        /**
         * The area around (location of tap) the object. The object tapped if
         * tapping at this area
         */
        protected static final int TOUCHABLE_AREA = 18;
        /**
         * multiplier applied to the horizontal drag step
         */
        protected static final float TRANSLATION_PARAM = 1.0f;

    }

    /**
     * Both branches give 5, so point spacing is about a fifth of the view width and roughly five
     * points fit on screen at scale 1.
     */
    private static int DEFAULT_VISIBLE_POINTS_NUMBER = Constants.LAUNCH_SUPER_APP ? 5 : 5;

    private PlotListener mPlotListener;

    /**
     * Default does nothing; a caller subclasses it and overrides tapOnPoint, which gets the
     * point's index, and that index is also its position in the journey array.
     */
    public static class PlotListener {
        public void tapOnPoint(int pointIndex) {};
    }

    /**
     * Created only on devices without multitouch, so every use checks for null.
     */
    private ZoomButtonsController zoom;

    /**
     * Coordinates are first in data units and, after setNewPoints, in whole screen pixels.
     */
    private class Point {
        float x = 0.0f;
        float y = 0.0f;

        /**
         * Equality on both coordinates is what lets mPointList.indexOf find the first and last
         * visible points returned by drawNotchOnGraph.
         */
        public boolean equals(Object o) {
            Point p = (Point) o;
            return this.x == p.x && this.y == p.y;
        }

        /**
         * Truncated sum of the coordinates, so (10,20) and (20,10) both give 30; drawNotchOnGraph
         * compares these values to tell whether its last visible point is still its first one.
         */
        public int hashCode() {
            return (int) ( this.x+this.y);
        }
    }

    private Bitmap bitmap;
    private Bitmap mBitmapLeftArrow;
    private Bitmap mBitmapRightArrow;

    /**
     * Shared by all instances; getDateString sets the journey's time zone on it right before each
     * format call.
     */
    private static DateFormat mDateFormat = new SimpleDateFormat("d MMM yy, H:mm");

    /**
     * Pivot for the horizontal zoom, fixed at the view centre on the first draw and not updated
     * later.
     */
    private Point mMidPoint;
    private Point mStartPoint;

    /**
     * Rebuilt in each onDraw; after setNewPoints it holds on-screen positions in the same order as
     * the data.
     */
    private ArrayList<Point> mPointList;
    /**
     * Marker rectangles from the last setPointLabel, index-aligned with mPointList, and used for
     * tap hit testing in onTouchEvent.
     */
    private ArrayList<Rect> mRectList;

    private Path mPath;
    private Matrix mMatrix;
    /**
     * Holds the last edge correction made in makeGraph, or identity when none was needed.
     */
    private Matrix mMatrixError;
    /**
     * Non-identity only on the first draw, when it scrolls the graph so its right end meets the
     * view's right edge.
     */
    private Matrix mMatrixToLastPoint;
    /**
     * Screen bounds of the transformed path from the last draw; checkTranslateBounds uses them to
     * refuse drags past either end.
     */
    private RectF mRectFGraphBounds;

    private int mWidth;
    private int mHeight;

    /**
     * Horizontal offset applied before scaling; drags add to it and the edge and first-draw
     * corrections in makeGraph also change it.
     */
    private float mTranslateX;
    /**
     * Horizontal zoom, 1 at start; the zoom buttons keep it within 1..3.
     */
    private float mScaleX;
    private float mTranslationStep;

    /**
     * Guards the one-time setting of the zoom pivot in onDraw.
     */
    private boolean mFirstTime;
    /**
     * Guards the one-time scroll to the last point in makeGraph.
     */
    private boolean mIsFirstTime;

    private Context mContext;

    private Journey[] mJourneys;

    public Plot(Context context) {
        super(context);

        this.mContext = context;

        mMidPoint = new Point();
        mStartPoint = new Point();

        mFirstTime = true;

        mRectFGraphBounds = new RectF();

        mTranslateX = 0.0f;
        mScaleX = 1.0f;
        mTranslationStep = 0.0f;

        // Zoom buttons are the fallback when pinching is not possible.
        if (!this.isMultiTouchSupported(context)) {
            this. zoom = addZoomButton();
        }

        // point marker
        bitmap = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP? R.drawable.ecodrive_graphics_superapp_dot : R.drawable.ecodrive_ecoindex_ball_blue);

        //ARROWS
        mBitmapLeftArrow = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_small_arrow : R.drawable.ecodrive_left_arrow);
        mBitmapRightArrow = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_small_arrow_right : R.drawable.ecodrive_right_arrow);


        mIsFirstTime = true;

                /* Turn off hardware acceleration for this view */
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * journeys must not be null here because its length is logged.
     */
    public Plot(Journey[] journeys, Context context) {
        this(context);
        mJourneys = journeys;

        Log.d(mContext.getPackageName(), "istanced plot journeys: " +journeys.length );



                /* Turn off hardware acceleration for this view */
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Does not redraw; the new data is used from the next onDraw.
     */
    public void setJourney(Journey[] journeys) {
        mJourneys = journeys;
    }

    /**
     * Everything is recomputed on each call: points come from the data, positions come from the
     * current translation and scale, and the drawing order matters, because setNewPoints must run
     * after makeGraph has filled the matrices and before the markers, arrows and labels read the
     * screen positions.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        mHeight = super.getMeasuredHeight();
        mWidth = super.getMeasuredWidth();

        // Integer division, so a 1001 pixel wide view gets a pivot at 500.
        if (mFirstTime) {
            mMidPoint.x = mWidth / 2;
            mMidPoint.y = mHeight / 2;
            mFirstTime = false;
        }

        // Use default data if no journey is available
         if (mJourneys == null) {
        // Sample data starts at x 0, while journey data starts one spacing in (see the two
        // makePointList overloads).
        mPointList = makePointList(ARRAY, DEFAULT_VISIBLE_POINTS_NUMBER);
        }
        // Otherwise use journey data
        else {
            mPointList = makePointList(mJourneys, DEFAULT_VISIBLE_POINTS_NUMBER);
        }
        // Fresh path and matrices each frame, so transforms from the previous draw never
        // accumulate; only mTranslateX and mScaleX carry over.
        mPath = new Path();
        mMatrix = new Matrix();
        mMatrixError = new Matrix();
        mMatrixToLastPoint = new Matrix();

        Paint paintGreyLine = new Paint();
        paintGreyLine.setColor(Color.GRAY);
        paintGreyLine.setStrokeWidth(1f);

        // Screen x = mid + (x + mTranslateX - mid) * mScaleX; with mid 500, scale 1.5 and offset
        // -100, a point at x 800 lands at 800.
        mMatrix.setTranslate(mTranslateX, 0);
        mMatrix.postScale(mScaleX, 1.0f, mMidPoint.x, mMidPoint.y);

        Paint pointLine = new Paint();

        // The fill is a vertical gradient only with more than one journey; otherwise both colours
        // are 0, which is fully transparent, so sample data and single-journey charts show no
        // filled area.
        if (Constants.LAUNCH_SUPER_APP) {
            if(mJourneys != null && mJourneys.length > 1) {
                pointLine.setShader(new LinearGradient(0, mHeight, 0, 0, Color.rgb(66, 107, 150),Color.rgb(67, 107, 150),Shader.TileMode.MIRROR));
            } else {
                pointLine.setShader(new LinearGradient(0, mHeight, 0, 0, 0,0,Shader.TileMode.MIRROR));
            }
        } else {
            if(mJourneys != null && mJourneys.length > 1) {
                pointLine.setShader(new LinearGradient(0, mHeight, 0, 0, Color.rgb(85, 195, 232),Color.rgb(137, 221, 255),Shader.TileMode.MIRROR));
            } else {
                pointLine.setShader(new LinearGradient(0, mHeight, 0, 0, 0,0,Shader.TileMode.MIRROR));
            }
        }

        pointLine.setStrokeWidth(2f);
        pointLine.setAntiAlias(true);

        pointLine.setStyle(Paint.Style.FILL);

        // Graph first, then grid lines over it, then point markers, arrows, index labels and,
        // last, notches and date labels along the bottom.
        makeGraph(canvas, mPointList, pointLine);
        setMarker(canvas, mHeight, mWidth, 5, paintGreyLine);
        setNewPoints();
        setPointLabel(canvas, bitmap, mPointList);
        drawArrow(canvas);
        setEcoIndexLabelMarker(canvas, mHeight, mWidth, 5, paintGreyLine);
        setGraphLabel(canvas,(int) (Parameters.NOTCH_HEIGHT * getScaleFactor()), mBitmapLeftArrow, mBitmapRightArrow);

    }

    protected void setPointLabel(Canvas canvas, Bitmap image, ArrayList<Point> pointList ) {

        Rect rect;

        // Each marker is a square of 2 * BOTTON_SIZE dip centred on its point; its rectangle is
        // kept so taps can be matched to the same point index.
        int sizeBotton = (int) (Parameters.BOTTON_SIZE * getScaleFactor());
        mRectList = new ArrayList<Rect>(pointList.size());
        for(Point p : pointList) {
            rect = new Rect((int) p.x-sizeBotton, (int) p.y-sizeBotton, (int) p.x + sizeBotton, (int)p.y + sizeBotton);
            mRectList.add(rect);
            canvas.drawBitmap(image, null, rect, null);
        }

    }

    /**
     * Draws horizontal grid lines every height / lineOnScreen pixels, from one step below the top
     * down to the bottom edge.
     */
    protected void setMarker(Canvas canvas, int height, int width, int lineOnScreen, Paint paint) {

        // With height 500 and 5 lines the lines fall at y 100, 200, 300, 400 and 500.
        for(int i = height / lineOnScreen; i  <= height; i += height / lineOnScreen) {
            canvas.drawLine( 0, i, width, i, paint);
        }
    }

    /**
     * The notches also find the first and last visible points, which decide which dates are
     * labelled.
     */
    protected void setGraphLabel(Canvas canvas, int heightNotch, Bitmap leftArrow, Bitmap rightArrow) {

        Point[] point = drawNotchOnGraph(canvas, heightNotch);
        drawLabelOnGraph(canvas, point, leftArrow, rightArrow);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
    }

    /**
     * The zoom controls are hidden when the view is detached or its window stops being visible, so
     * they are not left on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (zoom != null) {
            zoom.setVisible(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility != View.VISIBLE) {
            if (zoom != null) {
                zoom.setVisible(false);
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }


    // Draws the date labels under the visible points
    private void drawLabelOnGraph(Canvas canvas,Point[] point , Bitmap leftArrow2 , Bitmap rightArrow2) {
        // At most two dates are written, under the first and last visible points, or one when only
        // a single point is visible; any exception is only logged, leaving the labels undrawn for
        // that frame.
        try {
            Rect area1 = null;
            boolean isSet = false;
            // Both are null when no point is on screen, and then nothing is drawn.
            Point firstVisiblePoint = point[0];
            Point lastVisiblePoint = point[1];
            float[] point_pos;

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);

            textPaint.setTextSize(15 * getScaleFactor());
            textPaint.setTypeface(Utils.getTypeface(mContext, "Frutiger_Bold.ttf"));

            if (Constants.LAUNCH_SUPER_APP) {
                textPaint.setColor(mContext.getResources().getColor(R.color.ecodrive_header));
            } else {
                textPaint.setColor(mContext.getResources().getColor(R.color.ecodrive_cobalt));
            }

            // #####   Draw the label when only one point is visible
            if(firstVisiblePoint != null && firstVisiblePoint.equals(lastVisiblePoint)) {

                // indexOf matches by coordinates, so the index found is also the data index passed
                // to getDateString.
                int indexPoint = mPointList.indexOf(firstVisiblePoint);
                float textPointMeasure = textPaint.measureText(getDateString(indexPoint));

                point_pos = new float[2]; // position for the first point
                // The label is centred under the point and then pushed inside the view if it would
                // start left of 0 or end right of mWidth.
                point_pos[0] = firstVisiblePoint.x - textPointMeasure / 2;
                point_pos[1] = mHeight - 10 * getScaleFactor();

                // For a single visible point the left check runs first, so a label wider than the
                // view ends up right-aligned.
                if(!isVisible(point_pos[0])) {
                    point_pos[0] = Parameters.OFFSET_POSITION_DATE_FIRST_LABEL * getScaleFactor();
                }

                if (!isVisible(point_pos[0] + textPointMeasure)) {
                    point_pos[0] = mWidth - textPointMeasure;
                }

                canvas.drawText(getDateString(indexPoint),point_pos[0], point_pos[1], textPaint);


                isSet = true;
            }

            // #####   Draw Label "First Label" for First Point only
            if(firstVisiblePoint != null && !isSet) {

                // The first label is centred under its point and only the left edge is clamped, to
                // a small dip offset.
                int indexFirstPoint = mPointList.indexOf(firstVisiblePoint);
                float textFirstPointMeasure= textPaint.measureText(getDateString(indexFirstPoint));

                point_pos = new float[2]; // position for the first point
                point_pos[0] = firstVisiblePoint.x - textFirstPointMeasure / 2;
                point_pos[1] = mHeight - 10 * getScaleFactor();

                if(!isVisible(point_pos[0])) {
                    point_pos[0] = Parameters.OFFSET_POSITION_DATE_FIRST_LABEL * getScaleFactor();
                }

                Canvas cv =new Canvas();
                cv.drawText(getDateString(indexFirstPoint), point_pos[0], point_pos[1], textPaint);
                // Records only the label's horizontal extent, in a 1 pixel tall strip, so the last
                // label can be tested for overlap with it.
                area1 = new Rect();
                area1.set((int) point_pos[0], 0, (int) (point_pos[0] + textFirstPointMeasure), 1 );
                canvas.drawText(getDateString(indexFirstPoint), point_pos[0], point_pos[1], textPaint);
            }

            // #####   Draw Label "Last Label" for Last Point only
            if(lastVisiblePoint != null && !isSet) {

                // The last label is centred under its point and only its right edge is clamped to
                // the view.
                int indexLastPoint = mPointList.indexOf(lastVisiblePoint);
                float textLastPointMeasure= textPaint.measureText(getDateString(indexLastPoint));

                point_pos = new float[2]; // position for the last point
                point_pos[0] = lastVisiblePoint.x - textLastPointMeasure / 2;
                point_pos[1] = mHeight - 10 * getScaleFactor();

                // For example, with width 1000 and a label 120 wide starting at 950, the label
                // moves to start at 880.
                if (!isVisible(point_pos[0] + textLastPointMeasure)) {
                    point_pos[0] = mWidth - textLastPointMeasure;
                }

                Rect area2 = new Rect();
                area2.set((int) point_pos[0], 0, (int) (point_pos[0] + textLastPointMeasure), 1 );

                // If the two labels would overlap, the last one is drawn 10 dip right of the first
                // label's end instead.
                if (area1 != null && Rect.intersects(area1,area2)) {
                    canvas.drawText(getDateString(indexLastPoint),area1.right+ 10 * getScaleFactor(), point_pos[1], textPaint);
                } else {
                    canvas.drawText(getDateString(indexLastPoint), point_pos[0], point_pos[1], textPaint);

                }
            }
        }catch (Exception e) {
            Log.e("com.selledor.ecodrive", "BOOMMMMMMMMM");
        }
    }


    /**
     * Shows a left or right arrow when at least one point lies off that side of the view; the loop
     * stops once both arrows are drawn.
     */
    private void drawArrow(Canvas canvas) {

        boolean isLeft = false;
        boolean isRight = false;

        for(Point p : mPointList) {
            if (isLeft && isRight) {
                break;
            }

            // The arrow is ARROW_SIZE dip square, centred vertically; at density 2 and height 500
            // it spans y 230 to 270.
            if (!isLeft && p.x < 0) {
                canvas.drawBitmap(mBitmapLeftArrow, null, new Rect(1 , (int)
                        ((mHeight / 2) - Parameters.ARROW_SIZE * getScaleFactor() / 2), (int)
                        (Parameters.ARROW_SIZE * getScaleFactor()), (int) ((mHeight / 2) +
                        Parameters.ARROW_SIZE * getScaleFactor() / 2)), null);
                isLeft = true;
            }

            if (!isRight && p.x > mWidth) {
                canvas.drawBitmap(mBitmapRightArrow, null, new Rect(mWidth - (int)
                        (Parameters.ARROW_SIZE * getScaleFactor()), (int) ((mHeight / 2) -
                        Parameters.ARROW_SIZE * getScaleFactor() / 2), mWidth, (int) ((mHeight /
                        2) + Parameters.ARROW_SIZE * getScaleFactor() / 2)), null);
                isRight = true;
            }
        }
    }

    /**
     * pointIndex indexes ARRAY_DATE for sample data and mJourneys otherwise, so it must be valid
     * for whichever is in use.
     */
    private String getDateString(int pointIndex) {
        String dateString;

        // if no journey is available. Write default data (fixed)
        if(mJourneys == null) {
            dateString = ARRAY_DATE[pointIndex];
        }

        // otherwise use journey data
        else {
            // The shared formatter is given the journey's own time zone so the start time is shown
            // in that zone.
            mDateFormat.setTimeZone(mJourneys[pointIndex].getStartTime().getTimeZone());
            dateString = mDateFormat.format(mJourneys[pointIndex].getStartTime().getTime());
        }

        return dateString;
    }
    /**
     * draw notch on graph
     * @param canvas
     * @param heightNotch
     * @return first and last visible point
     */
    private Point[] drawNotchOnGraph( Canvas canvas, int heightNotch ) {
        // Draws a white notch under every point, recolours those of the first and last visible
        // points, and returns those two points; both are the same point when only one is visible.
        int colorBefore = 0;
        Point  firstVisiblePoint = null;
        Point  lastVisiblePoint = null;
        Point[] visiblePoint = new Point[2];

        Paint notchPaint = new Paint();
        notchPaint.setColor(Color.WHITE);
        notchPaint.setStrokeWidth(3);

        colorBefore = notchPaint.getColor();

        // Draw notch on the bottom of graph
        for(Point p : mPointList) {
            // Every point, on screen or not, first gets a white notch.
            canvas.drawLine(p.x, mHeight - heightNotch, p.x, mHeight, notchPaint);
            // A point counts as visible when its x lies within 0..mWidth inclusive.
            if(this.isVisible(p)) {

                // draw notch on point visible
                if(firstVisiblePoint == null) {	// initialize visible point. Both first and
                    // last point are identified
                    notchPaint.setColor(Color.parseColor("#31748b"));
                    firstVisiblePoint = p;
                    lastVisiblePoint = p;
                    canvas.drawLine(firstVisiblePoint.x, mHeight - heightNotch, firstVisiblePoint.x, mHeight, notchPaint);
                }

                else {
                    // Before moving on, the previous last point, unless it is still the first
                    // point, is redrawn in the restored white, so only the first and the current
                    // last keep the highlight.
                    if(firstVisiblePoint.hashCode() != lastVisiblePoint.hashCode()) {
                        // use the previous
                        // color to draw visible Point
                        canvas.drawLine(lastVisiblePoint.x, mHeight - heightNotch, lastVisiblePoint.x, mHeight, notchPaint);
                    }

                    notchPaint.setColor(Color.parseColor("#31748b"));
                    // cur last visible point
                    lastVisiblePoint = p;
                    canvas.drawLine(lastVisiblePoint.x, mHeight - heightNotch, lastVisiblePoint.x, mHeight, notchPaint);
                }

                // restore color
                notchPaint.setColor(colorBefore);
            }
        }
        // Both entries are null when no point is visible.
        visiblePoint[0] = firstVisiblePoint;
        visiblePoint[1] = lastVisiblePoint;

        return visiblePoint;
    }

    /*
     * Make PointList from the default sample data
     */

    protected ArrayList<Point> makePointList(int[] array, int numberElements) {

        // Sample points start at x 0 and step by mWidth / numberElements; with width 1000 and 5
        // they sit at 0, 200, …, 1800 for ten values.
        Point point;
        int tmpX = 0;

        ArrayList<Point> arrayList = new ArrayList<Point>();

        for (int i = 0; i < array.length; ++i) {
            point = new Point();
            point.x = tmpX;
            // Eco index to screen y, for example 77 on height 500 gives y 115.
            point.y = translateIndex( array[i] );
            tmpX += mWidth/numberElements;
            arrayList.add(point);
        }

        return arrayList;
    }

    // Draws the eco index labels along the horizontal marker lines
    protected void setEcoIndexLabelMarker(Canvas canvas, int height, int width, int lineOnScreen, Paint paint) {

        Bitmap label = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_graphics_superapp_100 : R.drawable.ecodrive_ecoindex_100);

        // 100 label at the top
        int i = 0;
        Rect rect = new Rect(0, i , (int)(30 * getScaleFactor()) , i + (int)(20 * getScaleFactor()));
        canvas.drawBitmap(label, null, rect, null);

        i += height / lineOnScreen;

        while(i <= height - (height / lineOnScreen)) {
            // 80 label
            if(i == height / lineOnScreen) {
                label = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_graphics_superapp_80 : R.drawable.ecodrive_ecoindex_80);
            }
            // 60 label
            else if(i == (height / lineOnScreen) * 2) {
                label = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_graphics_superapp_60 : R.drawable.ecodrive_ecoindex_60);
            }
            // 40 label
            else if(i == (height / lineOnScreen) * 3) {
                label = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_graphics_superapp_40 : R.drawable.ecodrive_ecoindex_40);
            }
            // 20 label
            else {
                label = BitmapFactory.decodeResource(getResources(), Constants.LAUNCH_SUPER_APP?R.drawable.ecodrive_graphics_superapp_20 : R.drawable.ecodrive_ecoindex_20);
            }
            rect = new Rect(0,
                    i - (int)(10 * getScaleFactor()),
                    (int)(30 * getScaleFactor()),
                    (int)(10 * getScaleFactor()) + i);
            canvas.drawBitmap(label, null, rect, null);
            i += height / lineOnScreen;
        }
    }

    /*Make PointList from journeys*/
    protected ArrayList<Point> makePointList(Journey[] journeys, int numberOfVisiblePoints) {

        // Journey points start one spacing in from x 0; with width 1000 and 5 visible the spacing
        // is 202, so x runs 202, 404, 606 and so on.
        Point point;
        int tmpX;
        ArrayList<Point> arrayList = new ArrayList<Point>();
        tmpX = getPointSpacing(numberOfVisiblePoints);
        int pointSpacing = tmpX;

        for (int i = 0; i < journeys.length; ++i) {
            point = new Point();
            point.x = tmpX;
            point.y = translateIndex( journeys[i].getEcoIndex() );
            tmpX += pointSpacing;
            arrayList.add(point);
        }

        return arrayList;
    }

    /**
     * Integer division plus 2 pixels; 1000 / 5 gives 202.
     */
    private int getPointSpacing(int numberElements){
        return mWidth/numberElements + 2;
    }
    /*
     * Draw the graph
     */
    protected void makeGraph( Canvas canvas,ArrayList<Point> pointList, Paint paint) {

        // The path starts at the bottom-left corner so that, with the closing line, it outlines a
        // fillable area under the curve.
        Point prePoint = new Point();
        prePoint.x = 0;
        prePoint.y = mHeight;

        mPath.moveTo(prePoint.x, prePoint.y); // start on the left/bottom
        // side of screen
        for (Point p : pointList) {
            // Each segment starts from the previous point, so the curve runs through every point
            // in list order.
            addLine(mPath, prePoint, p);
            prePoint.x = p.x;
            prePoint.y = p.y;

        }
        Point endpoint = new Point();
        // With fewer than five points the curve is carried flat to the right edge of the view;
        // otherwise it extends one spacing beyond the last point.
        if(pointList.size() < DEFAULT_VISIBLE_POINTS_NUMBER) {
            endpoint.x = mWidth; // show the end of the
            // graph
        }
        else {
            // This spacing is computed from the list size, not the visible count; ten points on
            // width 1000 add 102.
            endpoint.x = prePoint.x + getPointSpacing(pointList.size()); // using
            // spacing
        }

        endpoint.y = prePoint.y;

        addLine(mPath, prePoint, endpoint);
        mPath.lineTo(endpoint.x, mHeight);	//close the path

        // The path is moved into screen space here; the points follow later in setNewPoints
        // through the same matrices.
        mPath.transform(mMatrix);

        // The bounds are checked so the filled area always covers the whole width, without a gap
        // on either side.
        mPath.computeBounds(mRectFGraphBounds, false);

        Utils.shortLong(" BEFORE LEFT BOUND " + mRectFGraphBounds.left);
        Utils.shortLong(" BEFORE RIGHT BOUND " + mRectFGraphBounds.right);

        // Left side is at x > 0: error
        if(mRectFGraphBounds.left > 0) {
            // A gap on the left is removed by shifting the path left, and the shift is also added
            // to mTranslateX so the next frame starts from the corrected offset.
            mMatrixError.setTranslate(-mRectFGraphBounds.left, 0);
            mPath.transform(mMatrixError);
            mTranslateX -= mRectFGraphBounds.left;
        }
        // Right side is at x < mWidth: error
        if(mRectFGraphBounds.right < mWidth) {
            // A gap on the right is closed the same way by shifting the path right.
            mMatrixError.setTranslate(mWidth - mRectFGraphBounds.right, 0);
            mPath.transform(mMatrixError);
            mTranslateX += mWidth - mRectFGraphBounds.right;
        }

        mPath.computeBounds(mRectFGraphBounds, false);

        Utils.shortLong(" LAST LEFT BOUND " + mRectFGraphBounds.left);
        Utils.shortLong(" LAST RIGHT BOUND " + mRectFGraphBounds.right  + " WIDTH " + mWidth);

        // On the first draw, scroll so that the last point is shown
        if(mIsFirstTime) {
            // Aligns the right end with the view edge; a right bound of 1800 on width 1000 gives a
            // shift of -800, truncated to whole pixels.
            float translationToLastPoint = (int) ((mRectFGraphBounds.right - mWidth) * -1);

            mMatrixToLastPoint.postTranslate(translationToLastPoint, 0);
            Utils.shortLong(" INT " + (mRectFGraphBounds.right - mWidth) * -1);
            mPath.transform(mMatrixToLastPoint);
            // The bounds follow the path, so the first drag is checked against where it is now.
            mPath.computeBounds(mRectFGraphBounds, false);
            mIsFirstTime = false;

            // The scroll is kept in mTranslateX so later frames stay scrolled to the end.
            mTranslateX += translationToLastPoint;
        }

        // Drawn with the fill style set in onDraw, so the area under the curve is painted.
        canvas.drawPath(mPath, paint);
    }

    /**
     * Each zoom button press multiplies the scale and then clamps it to 1..3, for example 1, 1.5,
     * 2.25, then 3 instead of 3.375.
     */
    private ZoomButtonsController addZoomButton() {
        this.zoom = new ZoomButtonsController(this);
        zoom.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
            public void onZoom(boolean zoomIn) {
                if(zoomIn) {
                    // When the next zoom-in step would pass 3, the scale is set to exactly 3.
                    if(mScaleX * Parameters.ZOOM_IN_FACTOR <= Parameters.SCALE_FACTOR_UPPER_BOUND) {
                        mScaleX = mScaleX * Parameters.ZOOM_IN_FACTOR;
                    }
                    else {
                        mScaleX = Parameters.SCALE_FACTOR_UPPER_BOUND;
                    }
                }

                else {
                    // Zooming out from 3 gives 2.25, 1.69, 1.27, and then 1, because the next
                    // value of 0.95 is below the bound.
                    if(mScaleX * Parameters.ZOOM_OUT_FACTOR > Parameters.SCALE_FACTOR_LOWER_BOUND) {
                        mScaleX = mScaleX * Parameters.ZOOM_OUT_FACTOR;
                    }
                    else {
                        mScaleX = Parameters.SCALE_FACTOR_LOWER_BOUND;
                    }
                }

                // A redraw is requested only when the scale ends above 1, so a step that lands
                // exactly on 1 requests none.
                if(mScaleX > Parameters.SCALE_FACTOR_LOWER_BOUND && mScaleX <= Parameters.SCALE_FACTOR_UPPER_BOUND) {
                    invalidate();
                }
            }

            public void onVisibilityChanged(boolean visible) {}
        });

        return this.zoom;
    }

    /*
     * show currrent screen
     */
    private boolean isVisible(@SuppressWarnings("hiding") Point point) {
        // Inclusive at both edges: x 0 and x mWidth both count as visible.
        return (point.x >= 0 && point.x <= mWidth) ? true : false;
    }

    private boolean isVisible( float pointX) {
        return (pointX >= 0 && pointX <= mWidth) ? true : false;
    }

    /**
     * Moves the data points to their drawn positions by applying mMatrix, the edge correction and
     * the first-draw scroll in the same order that makeGraph applied them to the path, then stores
     * the results truncated to whole pixels.
     */
    private void setNewPoints() {

        // Coordinates are packed as x0, y0, x1, y1, …, the layout Matrix.mapPoints expects.
        float[] pointFArrayFrom = new float[mPointList.size() * 2];

        int i = 0;
        for(Point p : mPointList) {
            pointFArrayFrom[i] = p.x;
            pointFArrayFrom[i + 1] = p.y;
            i += 2;
        }

        // The three matrices are applied one after another in this order.
        mMatrix.mapPoints(pointFArrayFrom);
        mMatrixError.mapPoints(pointFArrayFrom);
        mMatrixToLastPoint.mapPoints(pointFArrayFrom);

        // set new Points to the pointList
        mPointList.clear();
        for(i = 0; i < pointFArrayFrom.length; ) {
            Point point = new Point();
            // The list is refilled in the same order, so indices still match the data and
            // mRectList.
            point.x = (int) pointFArrayFrom[i];
            i++;
            point.y = (int) pointFArrayFrom[i];
            i++;
            mPointList.add(point);
        }
    }

    /**
     * Touch modes: NONE after a second finger lifts, DRAG after the first finger goes down, ZOOM
     * once two fingers are more than 10 units apart.
     */
    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;

    private int mMode = NONE;

    /**
     * Finger position of the last accepted drag step; each move is measured from here.
     */
    private PointF mPointFStart = new PointF();

    private float mOldDist = 1f; // space between 2 fingers
    private float mNewDist = 1f;// current distance between 2 fingers

    /**
     * When set, the next drag step past 3 pixels only moves the start position.
     */
    private boolean mOneFingerUp;
    /**
     * Set by any real drag or pinch so that lifting the finger is not taken as a tap on a point.
     */
    private boolean mWasDragging = false;

    /**
     * Only the horizontal gap between the first two pointers is used, in pixels times density;
     * fingers at x 100 and 300 on a density-2 screen give 400.
     */
    private float distance (MotionEvent event) {
        float distance = event.getX(0) * getScaleFactor() - event.getX(1)* getScaleFactor();
        if (distance < 0) {
            distance = distance * -1;
        }
        return distance;
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch shows the zoom buttons on devices that use them.
        if(zoom != null) {
            zoom.setVisible(true);
        }

        // get x,y coordinate where the tap occurs
        int x = (int) event.getX();
        int y = (int) event.getY();

        int maskedAction;
        int fingerCount = event.getPointerCount();

        // Masking strips the pointer index so multi-finger down and up events match their cases.
        maskedAction = event.getAction() & MotionEvent.ACTION_MASK;

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                Utils.shortLong("PLOT TOUCH ACTION_DOWN");
                mPointFStart.set(event.getX(), event.getY()); // set x,y coordinate
                mMode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                Utils.shortLong("PLOT TOUCH ACTION_POINTER_DOWN");

                // A second finger starts a pinch only if it is more than 10 units from the first
                // horizontally.
                mOldDist = distance(event);
                if (mOldDist > 10f) {
                    mMode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                Utils.shortLong("PLOT TOUCH ACTION_POINTER_UP");
                mMode = NONE;
            // A lifted second finger falls through to here, so it is also checked as a possible
            // tap.
            case MotionEvent.ACTION_UP:
                Utils.shortLong("PLOT TOUCH ACTION_UP");

                // Touch on the points
                Point point;
                Rect r;
                Rect nr;
                // Uses the rectangles from the last draw; each is grown by TOUCHABLE_AREA dip on
                // every side, and the first hit point is reported.
                for(int i = 0; i < mPointList.size(); ++i) {
                    point = mPointList.get(i);
                    r = mRectList.get(i);
                    nr = new Rect((int)(r.left-Parameters.TOUCHABLE_AREA*getScaleFactor()),(int)(r.top-Parameters.TOUCHABLE_AREA*getScaleFactor()),(int)(r.right+Parameters.TOUCHABLE_AREA*getScaleFactor()),(int)(r.bottom+Parameters.TOUCHABLE_AREA*getScaleFactor()));

                    // A drag or pinch that ends over a point is no tap on it.
                    if(!mWasDragging && nr.contains(x, y)) {
                        if(mPlotListener != null) {
                            mPlotListener.tapOnPoint(i);
                            break;
                        }
                    }
                }

                // Cleared on every lift so the next gesture starts out as a possible tap.
                mWasDragging = false;

                break;

            case MotionEvent.ACTION_MOVE:

                Utils.shortLong("PLOT TOUCH ACTION_MOVE fingerCount " + fingerCount);

                // Pinch zoom is incremental: each move multiplies the scale by the ratio of the
                // new to the previous finger gap.
                if (mMode == ZOOM) {
                    mNewDist = distance(event);
                    if (mNewDist > 10f) {

                        // A gap going from 100 to 120 gives a step of 1.2, so a scale of 1.5
                        // becomes 1.8.
                        float scaleStep = mNewDist / mOldDist;

                        // Only steps below 2 that keep the scale at or above 1 are applied.
                        if((scaleStep != Float.NaN || scaleStep != Float.NEGATIVE_INFINITY || scaleStep != Float.POSITIVE_INFINITY)
                                && scaleStep < 2.0f && mScaleX * scaleStep >= Parameters.SCALE_FACTOR_LOWER_BOUND) {
                            mScaleX = mScaleX * scaleStep;
                            invalidate();
                        }

                        mWasDragging = true;
                    }
                    // The gap is stored even when the step is not applied, so the next ratio is
                    // measured from this move.
                    mOldDist = mNewDist;
                }

                else if (mMode == DRAG) {
                    // The step is divided by the scale because the translation is applied before
                    // scaling; a 30 pixel finger move at scale 1.5 gives 20, which becomes 30 on
                    // screen again.
                    mTranslationStep = (event.getX() - mPointFStart.x) * Parameters.TRANSLATION_PARAM / mScaleX;

                    // after switching from two fingers to one, skip a step above the threshold
                    if(mOneFingerUp && (mTranslationStep > 3 || mTranslationStep < -3)) {	//THRESHOLD
                        // The step is used up by moving the start position, and nothing scrolls.
                        mOneFingerUp = false;
                        mPointFStart.x = event.getX();
                        mWasDragging = true;
                        break;
                    }

                    if((mTranslationStep == Float.NaN && mTranslationStep == Float.NEGATIVE_INFINITY && mTranslationStep == Float.POSITIVE_INFINITY 	))
                    {
                        break;
                    }

                    // A refused step leaves the start position as it was, so the next move is
                    // measured from there.
                    if(!checkTranslateBounds(mTranslationStep)) { // check if exceed the boundary
                        break;
                    }

                    mWasDragging = true;

                    // Only the offset changes here; the graph moves on the redraw.
                    mTranslateX += mTranslationStep;

                    mPointFStart.x = event.getX();
                    mPointFStart.y = event.getY();

                    invalidate();
                }

                break;
        }
        return true;
    }

    /**
     * Trackball events are consumed and ignored.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }

    /**
     * Shifts the last drawn bounds by the step and refuses it if that would open a gap at the left
     * or right edge.
     */
    private boolean checkTranslateBounds(float translateStep) {
        Matrix matrix = new Matrix();
        RectF tmpRectF = new RectF();

        matrix.setTranslate(translateStep, 0);
        matrix.mapRect(tmpRectF, mRectFGraphBounds);

        boolean isInbound = true;

        // With bounds 0..1800 on width 1000, a step of +10 opens a left gap and is refused, and
        // -900 leaves the right end at 900 and is refused too.
        if(tmpRectF.left > 0 || tmpRectF.right < mWidth) {
            Utils.shortLong("  False Translation " + mTranslationStep);
            isInbound = false;
        }

        return isInbound;
    }

    /*
     * map the point from array to actually screen
     */
    private int translateIndex(int i) {
        // Integer arithmetic: index 0 maps to the bottom (mHeight), 100 to the top (0), and 77 on
        // height 500 to 500 - 385 = 115.
        return (mHeight - (mHeight * i / 100));
    }
    /*
     * Draw a quadratic line between 2 points
     */
    private void addLine(Path path, Point start, Point end) {
        // Joins two points with two quadratic curves meeting at their midpoint, each with its
        // control point at its own end's height, so the curve leaves and reaches each point
        // horizontally.
        Point tmp = new Point();
        // x coordinate in the middle point between start and end
        tmp.x = (start.x + end.x) / 2;
        // y coordinate in the middle point between start and end
        tmp.y = (start.y + end.y) / 2;

        // From (0,500) to (200,115) the midpoint is (100,307.5), with control points (50,500) and
        // (150,115).
        path.quadTo((start.x + tmp.x) / 2, start.y, tmp.x, tmp.y); // draw the line between start
        // point and mid
        path.quadTo((tmp.x + end.x) / 2, end.y, end.x, end.y); // draw the line between mid and end point
    }

    /**
     * Display density, used to turn dip sizes into pixels.
     */
    private float getScaleFactor() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Decides in the constructor between pinch zoom and the zoom buttons.
     */
    private boolean isMultiTouchSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Overrides the View scale property so it reads the graph's horizontal zoom instead of the
     * view's own scale.
     */
    @Override
    public float getScaleX() {
        return mScaleX;
    }

    /**
     * Writes the graph zoom without redrawing; it takes effect on the next onDraw.
     */
    @Override
    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    /**
     * Taps on points are only reported once a listener is set.
     */
    public void setPlotListener(PlotListener plotListener) {
        this.mPlotListener = plotListener;
    }
}
