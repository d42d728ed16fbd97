/*
 * Draws a circular progress View: a full background ring plus two colored arcs, all on one oval
 * inset from the canvas clip bounds. setParams1 and setParams2 turn a ratio (1 meaning a full
 * turn) into a sweep in degrees and set that arc's paint color. onDraw starts arc two at
 * startAngle2 plus arc one's sweep, so with the equal default start angles the two arcs read as
 * one split ring. animateArc and CircleAngleAnimation change sweepAngle1 over time and request a
 * redraw on each step.
 */
package rs.belnorex.android.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import rs.belnorex.android.R;

public class ArcDrawable extends View {

  public CircleAngleAnimation animator;
  private float fillRatio1 = 1.0f;
  private float fillRatio2 = 1.0f;
  private int strokeOneColor = 0;
  private int strokeTwoColor;
  private int bgStrokeColor = 0;
  private RectF rectF;
  private Paint bgPaint;
  private Paint paint_one;
  private Paint paint_two;
  private float sweepAngle1 = 0;
  /**
   * Angles are degrees clockwise from 3 o'clock, as Canvas.drawArc measures them, so 270 starts
   * the arcs at the top.
   */
  private float startAngle1 = 270;
  private float sweepAngle2 = 0;
  private float startAngle2 = 270;
  private String TAG = "custom.ArcDrawable";

  private Context context;

  /**
   * Field initializers run before the constructor body, so init reads this value when it builds
   * the paints.
   */
  private int strokeWidth = 15;


  public ArcDrawable(Context context) {
    super(context);
    this.context = context;
    init();
  }

  /**
   * The drawn oval is rebuilt from the clip bounds in onDraw, and init sets the paint colors from
   * resources, so the rect and colors passed here do not reach the screen.
   */
  public ArcDrawable(Context context, Rect rect, float fillRatio, int strokeOneColor, int bgStrokeColor) {
    super(context);
    this.context = context;
    fillRatio1 = fillRatio;
    rectF = new RectF(rect);
    this.strokeOneColor = strokeOneColor;
    this.bgStrokeColor = bgStrokeColor;
    init();
  }

  public ArcDrawable(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public float getStartAngle1() {
    return startAngle1;
  }

  public void setStartAngle1(float startAngle1) {
    this.startAngle1 = startAngle1;
  }

  public float getStartAngle2() {
    return startAngle2;
  }

  public void setStartAngle2(float startAngle2) {
    this.startAngle2 = startAngle2;
  }

  public float getSweepAngle2() {
    return sweepAngle2;
  }

  public void setSweepAngle2(float sweepAngle2) {
    this.sweepAngle2 = sweepAngle2;
  }

  public int getStrokeTwoColor() {
    return strokeTwoColor;
  }

  public void setStrokeTwoColor(int strokeTwoColor) {
    this.strokeTwoColor = strokeTwoColor;
    paint_two.setColor(strokeTwoColor);
    invalidate();
  }

  /**
   * Every constructor calls this last; the setters that touch a paint depend on it having run.
   */
  private void init() {

    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(ContextCompat.getColor(context, R.color.dull_gray));
    bgPaint.setStyle(Paint.Style.STROKE);
    bgPaint.setStrokeWidth(strokeWidth);

    paint_one = new Paint();
    paint_one.setAntiAlias(true);
    paint_one.setColor(ContextCompat.getColor(context, R.color.green_order));
    paint_one.setStyle(Paint.Style.STROKE);
    paint_one.setStrokeWidth(strokeWidth);

    paint_two = new Paint();
    paint_two.setAntiAlias(true);
    paint_two.setColor(ContextCompat.getColor(context, R.color.red));
    paint_two.setStyle(Paint.Style.STROKE);
    paint_two.setStrokeWidth(strokeWidth);

  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // A stroke straddles the oval edge, so the oval is inset by 7 on each side, about half the
    // default 15-pixel stroke; a 200x200 clip gives an oval from 7 to 193.
    rectF = new RectF(canvas.getClipBounds());

    rectF.left += 7;
    rectF.top += 7;
    rectF.bottom -= 7;
    rectF.right -= 7;
    // The full 360-degree background is drawn first so the colored arcs paint over it.
    canvas.drawArc(rectF, 0, 360, false, bgPaint);

    rectF = new RectF(canvas.getClipBounds());
    rectF.left += 7;
    rectF.top += 7;
    rectF.bottom -= 7;
    rectF.right -= 7;
    canvas.drawArc(rectF, getStartAngle1(), getSweepAngle1(), false, paint_one);

    rectF = new RectF(canvas.getClipBounds());
    rectF.left += 7;
    rectF.top += 7;
    rectF.bottom -= 7;
    rectF.right -= 7;
    // With ratio 0.25 for arc one, sweep1 is 90, so arc one covers 270 to 360 and arc two begins
    // at 270 + 90 = 360, the 3 o'clock point.
    canvas.drawArc(rectF, getStartAngle2() + getSweepAngle1(), getSweepAngle2(), false, paint_two);

  }

  public float getSweepAngle1() {
    return sweepAngle1;
  }

  /**
   * animateArc's ObjectAnimator calls this setter through the property name sweepAngle1, so
   * renaming it stops the animation. The setter requests no redraw, so that animator's listener
   * invalidates on each frame.
   */
  public void setSweepAngle1(float sweepAngle1) {
    this.sweepAngle1 = sweepAngle1;
  }

  public int getBgStrokeColor() {
    return bgStrokeColor;
  }

  public void setBgStrokeColor(int bgStrokeColor) {
    this.bgStrokeColor = bgStrokeColor;
    bgPaint.setColor(bgStrokeColor);
  }

  public int getStrokeOneColor() {
    return strokeOneColor;
  }

  /**
   * Converts the ratio to degrees, e.g. 0.4 becomes 144. The new sweep shows on the next draw.
   */
  public void setParams1(int strokeColor, float fillRatio) {
    this.fillRatio1 = fillRatio;
    setSweepAngle1(fillRatio1 * 360f);
    this.strokeOneColor = strokeColor;
    paint_one.setColor(strokeColor);
  }

  public void setParams2(int strokeColor, float fillRatio) {
    this.fillRatio2 = fillRatio;
    setSweepAngle2(fillRatio2 * 360f);
    this.strokeTwoColor = strokeColor;
    paint_two.setColor(strokeColor);
  }

  /**
   * fromValue and toValue are sweep angles in degrees, and duration is in milliseconds.
   */
  public void animateArc(float fromValue, float toValue, long duration) {
    invalidate();
    ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(this, "sweepAngle1", fromValue, toValue);
    valueAnimator.setDuration(duration);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
      }
    });
    valueAnimator.start();
  }


  @Override
  protected Parcelable onSaveInstanceState() {
    return super.onSaveInstanceState();
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
  }


  /**
   * Updates the field and the width of all three paints, then redraws.
   */
  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
    bgPaint.setStrokeWidth(strokeWidth);
    paint_one.setStrokeWidth(strokeWidth);
    paint_two.setStrokeWidth(strokeWidth);
    invalidate();
  }

  private class Animator extends Animation {

    float startAngle = 0;
    float sweepAngle = 0;
    long duration = 0;

    public Animator(float startAngle, float sweepAngle, long duration) {
      this.startAngle = startAngle;
      this.sweepAngle = sweepAngle;
      setDuration(duration);

      setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      super.applyTransformation(interpolatedTime, t);
      float startAngle = this.startAngle;
      float sweepAngle = this.sweepAngle;
    }
  }

  public class CircleAngleAnimation extends Animation {

    private float oldAngle;
    private float newAngle;
    private ArcDrawable circle;

    /**
     * The start angle is captured here, so the animation begins from the sweep the circle had when
     * this object was built.
     */
    public CircleAngleAnimation(ArcDrawable circle, float newAngle) {
      this.oldAngle = circle.getSweepAngle1();
      this.newAngle = newAngle;
      this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
        android.view.animation.Transformation transformation) {
      // Linear blend: from 90 to 270 at time 0.5 gives 90 + 180 * 0.5 = 180.
      float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

      circle.setSweepAngle1(angle);
      circle.invalidate();
    }
  }
}
