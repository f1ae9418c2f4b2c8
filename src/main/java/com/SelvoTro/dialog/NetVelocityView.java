/*
 * Custom speedometer view that draws a 240-degree gauge with tick marks, seven speed labels, a
 * needle, a coloured arc and a readout of the current speed. Sizes are scaled from a reference
 * width of 302 to the smaller side of the view, so the gauge stays square. setSpeed clamps the
 * speed and works out a target needle angle, and each onDraw moves the needle one easing step
 * toward that target. The draw then calls postInvalidate again until the needle arrives. clear
 * snaps everything back to zero without animation.
 */
package com.SelvoTro.dialog;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

public class NetVelocityView extends View {

    /**
     * Labels for the seven major ticks, from 0 at the start of the gauge to the maximum at the
     * end.
     */
    private static final String[] FIXED_SPEED_LEVEL =
            {"0K", "250K", "512K", "1M", "3M", "5M", "10M"};

    /**
     * Byte-per-second values that match each label in FIXED_SPEED_LEVEL; each neighbouring pair
     * bounds one 40-degree band of the gauge.
     */
    private static final int[] FIXED_SPEED_VALUE =
            {0, 256000, 1024 * 512, 1024 * 1024, 1024 * 1024 * 3, 1024 * 1024 * 5, 1024 * 1024 * 10};

    private Paint mColorPaint;// 进度条颜色
    private Paint mBgPaint;// 进度条背景
    private Paint mArcPaint;// 进度条
    private Paint mScalePaint;// 刻度
    private Paint mFixedTextPaint; //固定刻度值
    private Paint mPointerPaint; //指针
    private Paint mCirclePaint; //摇杆圆点
    private Paint mRoundPaint; //数据值背景
    private Paint mTextPaint; //数据值
    private int progress; // 当前进度
    /**
     * Target that progress steps toward in bufferChange; it is kept within 0 to 100 by
     * setProgress.
     */
    private int toProgress;     //进度条终点

    private int speed; // 当前速度
    private String speedLevel;
    private String speedNumber;

    /**
     * Smaller of width and height, set at the start of every draw; all drawn sizes are multiples
     * of it divided by BGPIC_WIDTH.
     */
    private int view_width = 0;
    private int mProgressArcWidth = 4;
    private int mScaleWidth2 = 1;
    private int mScaleWidth3 = 2;
    /**
     * 31 ticks spaced 8 degrees apart cover the whole 240-degree arc, and every fifth tick lands
     * on one of the seven labels.
     */
    float scaleProAngle = 8; //刻度间隔角度
    /**
     * Arc angles count clockwise from the 3 o'clock direction, so 150 is the lower-left start of
     * the gauge.
     */
    int progressStartAngle = 150; //进度条开始角度
    int progressSweepAngle = 240; //进度条当前进度
    int progressMaxAngle = 240; //进度条最大进度
    /**
     * The needle is drawn pointing straight up, so rotating it by -120 puts it at the same
     * lower-left start as the 150-degree arc.
     */
    int pointerStartAngle = -120; //摇杆起始角度
    int pointerSweepAngle = 0; //摇杆当前摆动角度
    /**
     * Needle angle, from 0 to 240, that the animation eases toward; set by calcpointerSweepAngle.
     */
    int toPointerSweepAngle = 0; //摇杆终点角度
    private int mPointerLength1 = 300;
    private int mPointerLength2 = 10;
    private int mPointerWidth = 12;

    private static final int ROUND_COLOR = 0xFF4CCA9D;
    private static final int COLOR = 0xFFEFF6FC;
    private static final int ARC_COLOR = 0xFF4CCA9D;
    private static final int FIXED_TEXT_COLOR = 0xFF000000;
    private static final int POINTER_COLOR1 = 0xFFAE0303;
    private static final int POINTER_COLOR2 = 0xFFDE0202;
    private static final int CIRCLE_COLOR = 0xFFFFFFFF;
    private static final int Text_COLOR = 0xFFFFFFFF;
    private static final int BG_COLOR = 0xF3EFF6FC;
    private static final int SCALE_COLOR = 0XFFB2B3B5;

    private static final int PROGRESS_INC = 1;
    private static final int SWEEPANGLE_INC = 1;

    /**
     * Reference width that every size factor is measured against, e.g. a view 604 pixels on its
     * smaller side doubles each factor, giving an arc radius of 258.
     */
    private static final int BGPIC_WIDTH = 302;

    private String labelSecondStr;

    public NetVelocityView(Context context) {
        super(context);
        init(context);
    }

    public NetVelocityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetVelocityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        labelSecondStr = Strings.getString(R.string.SmartHDD_Login_Second, context);
        speedNumber = "0";
        // The readout starts at "0" with the K unit, followed by the string resource loaded just
        // above.
        speedLevel = "K" + "/" + labelSecondStr;
        BlurMaskFilter mArcBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
        BlurMaskFilter mPointerBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);

        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mColorPaint.setColor(COLOR);
        mColorPaint.setMaskFilter(mArcBlur);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(BG_COLOR);

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(ARC_COLOR);
        mArcPaint.setMaskFilter(mArcBlur);

        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setColor(SCALE_COLOR);

        mFixedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFixedTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFixedTextPaint.setColor(FIXED_TEXT_COLOR);

        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPointerPaint.setMaskFilter(mPointerBlur);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setColor(CIRCLE_COLOR);

        mRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setColor(ROUND_COLOR);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(Text_COLOR);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        //长宽固定时，通过view_width进行等比例缩放
        view_width = this.getWidth();
        // Using the smaller side keeps the gauge circular and inside a view that is not square.
        if (this.getHeight() < this.getWidth())
            view_width = this.getHeight();
        // Moves the origin to the gauge centre, a little above the view centre, so every later
        // draw uses coordinates relative to the hub.
        canvas.translate(this.getWidth() / 2, this.getHeight() / 2 - view_width * 4 / BGPIC_WIDTH);
        // Multiplying before dividing keeps integer precision, e.g. with view_width 302 the radius
        // is exactly 129.
        RectF arcBg = new RectF(-(view_width * 129 / BGPIC_WIDTH), -(view_width * 129 / BGPIC_WIDTH), view_width * 129 / BGPIC_WIDTH, view_width * 129/BGPIC_WIDTH);
        RectF arcOval = new RectF(-(view_width * 129 / BGPIC_WIDTH), -(view_width * 129 / BGPIC_WIDTH), view_width * 129 / BGPIC_WIDTH, view_width * 129/BGPIC_WIDTH);
        mProgressArcWidth = view_width * 6 / BGPIC_WIDTH;
        mScaleWidth2 = view_width * 1 / BGPIC_WIDTH;
        mScaleWidth3 = view_width * 3 / BGPIC_WIDTH;
        mScalePaint.setStrokeWidth(mProgressArcWidth);
        mArcPaint.setStrokeWidth(mProgressArcWidth);
        mPointerLength1 = view_width * 80 / BGPIC_WIDTH;
        mPointerLength2 = view_width * 5 / BGPIC_WIDTH;
        mPointerWidth = view_width * 8 / BGPIC_WIDTH;
        progressSweepAngle = progress * progressMaxAngle / 100;
        // The coloured arc follows the needle's current angle, so it grows and shrinks with the
        // same easing as the needle.
        progressSweepAngle = pointerSweepAngle;

        // Layers are drawn back to front: face, shadowed band, scale track and ticks, labels,
        // coloured arc, needle, hub, then readout on top.
        canvas.drawArc(arcOval, progressStartAngle, progressMaxAngle, false, mColorPaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mBgPaint.setShadowLayer(8, 2, 2, Color.DKGRAY);
        mBgPaint.setStrokeWidth(view_width * 30 / BGPIC_WIDTH);
        // The band is widened by 5 degrees at each end so it covers the ends of the arcs drawn
        // over it.
        canvas.drawArc(arcBg, progressStartAngle - 5,progressMaxAngle + 10, false, mBgPaint);

        canvas.drawArc(arcOval, progressStartAngle-1, progressMaxAngle+2, false, mScalePaint);
        scaleDraw(canvas);

        fixedTextDraw(canvas);

        // Draws from one degree before the start so the coloured arc's end meets the scale track
        // neatly.
        canvas.drawArc(arcOval, progressStartAngle-1, progressSweepAngle+2, false, mArcPaint);

        pointerDraw(canvas);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCirclePaint.setShadowLayer(10, 3, 3, Color.DKGRAY);
        canvas.drawCircle(0, 0, view_width * 10 / BGPIC_WIDTH, mCirclePaint);

        // The readout is recalculated from speed on every draw, so a clear or setSpeed shows up on
        // the next frame.
        calcSpeedNumber();
        mRoundPaint.setStrokeWidth(view_width * 30 / BGPIC_WIDTH);
        speedNumberDraw(canvas);

        // Must come last: the frame above is drawn with the old values, then one animation step is
        // taken and a redraw is requested if a target is not yet reached.
        bufferChange();
    }

    private void scaleDraw(Canvas canvas) {
        int scaleLength2 = 10; //次刻度
        int scaleLength3 = 15;
        canvas.save();
        canvas.rotate(pointerStartAngle);
        // The canvas is turned by 8 degrees after each tick, so tick 30 lands at 240 degrees, the
        // far end of the arc.
        for (int index = 0; index < 31; index++) {
            // Major ticks at indexes 0, 5, ... 30 are thicker and longer and start at the outer
            // edge of the arc stroke.
            if (index % 5 == 0) {
                mScalePaint.setStrokeWidth(mScaleWidth3);
                canvas.drawLine(0, view_width * -129 / BGPIC_WIDTH - mProgressArcWidth / 2, 0, view_width * (-129 + scaleLength3) / BGPIC_WIDTH, mScalePaint);
            }
            else {
                mScalePaint.setStrokeWidth(mScaleWidth2);
                canvas.drawLine(0, view_width * -129 / BGPIC_WIDTH, 0, view_width * (-129 + scaleLength2) / BGPIC_WIDTH, mScalePaint);
            }
            canvas.rotate(scaleProAngle);
        }
        // Sets the stroke back to the arc width, since mScalePaint is also used for the scale
        // track.
        mScalePaint.setStrokeWidth(mProgressArcWidth);
        canvas.restore();
    }

    /**
     * Labels are placed at fixed offsets around the hub, paired left and right, with the middle
     * label near the top.
     */
    private void fixedTextDraw(Canvas canvas) {

        mFixedTextPaint.setTextSize(view_width * 16 / BGPIC_WIDTH);
        canvas.drawText(FIXED_SPEED_LEVEL[0], view_width * -90 / BGPIC_WIDTH, view_width * 65 / BGPIC_WIDTH,mFixedTextPaint);
        canvas.drawText(FIXED_SPEED_LEVEL[6], view_width * 60 / BGPIC_WIDTH, view_width * 65 / BGPIC_WIDTH,mFixedTextPaint);
        canvas.drawText(FIXED_SPEED_LEVEL[1], view_width * -105 / BGPIC_WIDTH, view_width * -10 / BGPIC_WIDTH,mFixedTextPaint);
        canvas.drawText(FIXED_SPEED_LEVEL[5], view_width * 85 / BGPIC_WIDTH, view_width * -10 / BGPIC_WIDTH,mFixedTextPaint);
        canvas.drawText(FIXED_SPEED_LEVEL[2], view_width * -70 / BGPIC_WIDTH, view_width * -70 / BGPIC_WIDTH,mFixedTextPaint);
        canvas.drawText(FIXED_SPEED_LEVEL[4], view_width * 50 / BGPIC_WIDTH, view_width * -70 / BGPIC_WIDTH,mFixedTextPaint);
        canvas.drawText(FIXED_SPEED_LEVEL[3], view_width * -10 / BGPIC_WIDTH, view_width * -95 / BGPIC_WIDTH,mFixedTextPaint);

    }

    /**
     * The needle is two triangles meeting on the vertical axis, with a common tip mPointerLength1
     * above the hub and a tail mPointerLength2 below it; each half gets its own shade.
     */
    private void pointerDraw(Canvas canvas) {

        Path path1 = new Path();
        path1.moveTo(0, -mPointerLength1);
        path1.lineTo(mPointerWidth, 0);
        path1.lineTo(1, mPointerLength2);
        path1.lineTo(0, mPointerLength2);
        path1.close();
        Path path2 = new Path();
        path2.moveTo(0, -mPointerLength1);
        path2.lineTo(-mPointerWidth, 0);
        path2.lineTo(-1, mPointerLength2);
        path2.lineTo(0, mPointerLength2);
        path2.close();

        // Rotations are wrapped in save and restore so the needle's angle does not affect the hub
        // and readout drawn afterwards.
        canvas.save();
        canvas.rotate(pointerStartAngle);
        canvas.rotate(pointerSweepAngle);
        mPointerPaint.setColor(POINTER_COLOR1);
        canvas.drawPath(path1, mPointerPaint);
        mPointerPaint.setColor(POINTER_COLOR2);
        canvas.drawPath(path2, mPointerPaint);
        canvas.restore();

    }

    /**
     * Values above 1 MiB are shown in M, the rest in K; e.g. 1572864 gives 1.5, which "0000" pads
     * to "1.50000" and then cuts to "1.50".
     */
    private void calcSpeedNumber() {

        double templ;
        if (speed > 1024 * 1024) {
            templ =  (double)(speed) / 1048576;
            speedNumber = templ + "";
            // Padding with zeros means the cut below never runs past the end of the string and
            // short values still show trailing digits.
            speedNumber += "0000";
            if (speedNumber.length() >= 5) {
                speedNumber = speedNumber.substring(0, 4);
            }
            speedLevel = "M" + "/" + labelSecondStr;
        }
        else {
            templ =  (double)speed / 1024;
            speedNumber = templ + "";
            speedNumber += "0000";
            if (speedNumber.length() >= 5) {
                // The K branch keeps five characters, e.g. 512 gives 0.5, which becomes "0.500".
                speedNumber = speedNumber.substring(0, 5);
            }
            speedLevel = "K" + "/" + labelSecondStr;
        }
    }


    private void speedNumberDraw(Canvas canvas) {

        Path path = new Path();
        path.moveTo(view_width * -30 / BGPIC_WIDTH,view_width * 45 / BGPIC_WIDTH);
        path.lineTo(view_width * 35 / BGPIC_WIDTH,view_width * 45 / BGPIC_WIDTH);
        canvas.drawPath(path, mRoundPaint);

        mTextPaint.setTextSize(view_width * 18 / BGPIC_WIDTH);
        canvas.drawText(speedNumber + speedLevel, view_width * -35 / BGPIC_WIDTH,view_width * 50 / BGPIC_WIDTH, mTextPaint);

    }

    /**
     * One animation step per frame; each branch that still differs from its target calls
     * postInvalidate, which keeps the frames coming until both targets are reached.
     */
    private void bufferChange() {

        if (progress != toProgress) {
            // Progress rises by one per frame but drops to its target in a single step.
            if (progress < toProgress) {
                progress += PROGRESS_INC;
                if (progress > toProgress) {
                    progress = toProgress;
                }
            } else {
                progress = toProgress;
            }
            postInvalidate();
        }

        if (pointerSweepAngle != toPointerSweepAngle) {
            if (pointerSweepAngle < toPointerSweepAngle) {
                int temp = toPointerSweepAngle - pointerSweepAngle;
                // The needle covers a quarter of the remaining gap while the gap is over 8
                // degrees, then moves one degree at a time; e.g. 0 toward 140 goes 35, 61, 80.
                if (temp > 8) {
                    pointerSweepAngle += (temp / 4);
                }
                else {
                    pointerSweepAngle += SWEEPANGLE_INC;
                }
                if (pointerSweepAngle > toPointerSweepAngle) {
                    pointerSweepAngle = toPointerSweepAngle;
                }
            }
            if (pointerSweepAngle > toPointerSweepAngle) {
                int temp = pointerSweepAngle - toPointerSweepAngle ;
                if (temp > 8) {
                    pointerSweepAngle -= (temp / 4);
                }
                else {
                    pointerSweepAngle -= SWEEPANGLE_INC;
                }
                // The clamp stops the last step from overshooting the target.
                if (pointerSweepAngle < toPointerSweepAngle) {
                    pointerSweepAngle = toPointerSweepAngle;
                }

            }
            postInvalidate();
        }

    }

    /**
     * Maps speed linearly within its band onto 40 degrees per band; e.g. 2097152 is in the 1M to
     * 3M band, giving (2097152 − 1048576) × 40 / 2097152 + 120 = 140 degrees.
     */
    private void calcpointerSweepAngle() {
        if (speed > FIXED_SPEED_VALUE[5]) {
            // With speed capped at 10485760 by setSpeed, the product here is at most 209715200,
            // which still fits in an int.
            toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[5]) * 40 / (FIXED_SPEED_VALUE[6] - FIXED_SPEED_VALUE[5]) + 200;
            return;
        }
        if (speed > FIXED_SPEED_VALUE[4]) {
            toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[4]) * 40 / (FIXED_SPEED_VALUE[5] - FIXED_SPEED_VALUE[4]) + 160;
            return;
        }
        if (speed > FIXED_SPEED_VALUE[3]) {
            toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[3]) * 40 / (FIXED_SPEED_VALUE[4] - FIXED_SPEED_VALUE[3])  + 120;
            return;
        }
        if (speed > FIXED_SPEED_VALUE[2]) {
            toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[2]) * 40 / (FIXED_SPEED_VALUE[3] - FIXED_SPEED_VALUE[2]) + 80;
            return;
        }
        if (speed > FIXED_SPEED_VALUE[1]) {
            toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[1]) * 40 / (FIXED_SPEED_VALUE[2] - FIXED_SPEED_VALUE[1]) + 40;
            return;
        }
        if (speed > FIXED_SPEED_VALUE[0]) {
            toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[0]) * 40 / (FIXED_SPEED_VALUE[1] - FIXED_SPEED_VALUE[0]) + 0;
            return;
        }
        // Zero maps to the gauge start; a negative speed matches no branch and leaves the previous
        // target in place.
        if (speed == FIXED_SPEED_VALUE[0]) {
            toPointerSweepAngle = 0;
            return;
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values at or above 100 set both the current and target progress, so the jump is immediate
     * and not animated.
     */
    public void setProgress(int inProgress) {
        if (inProgress < 0) {
            toProgress = 0 ;
        }
        else if (inProgress < 100) {
            toProgress = inProgress ;
        }
        else {
            toProgress = 100 ;
            progress = 100;
        }
        postInvalidate();

    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Speed is capped at 10 MiB per second, the top label, so the needle never goes past 240
     * degrees.
     */
    public void setSpeed(int inSpeed) {

        if (inSpeed < 1024 * 1024 * 10)
            speed = inSpeed;
        else
            speed = 1024 * 1024 * 10;
        calcpointerSweepAngle();
        postInvalidate();
    }

    /**
     * Resets the needle and its target together, so the gauge jumps to zero at once without
     * easing.
     */
    public void clear() {
        speed = 0;
        pointerSweepAngle = 0;
        toPointerSweepAngle = 0;
        postInvalidate();

    }


}
