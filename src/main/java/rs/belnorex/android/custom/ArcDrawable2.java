/*
 * Draws a half-ring gauge as a View: a 180-degree background arc and three colored arcs laid end
 * to end on one oval cut from the canvas clip bounds. setParams1 to setParams3 turn a ratio into a
 * share of 180 degrees and set each arc's color. In onDraw, each arc starts at its start angle
 * plus the sweeps of the arcs before it, so with the equal default start angles the three fill the
 * half ring in order. animateArc changes sweepAngle1 over time and redraws on each frame.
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

public class ArcDrawable2 extends View {

  public CircleAngleAnimation animator;
  private float fillRatio1 = 1.0f;
  private float fillRatio2 = 1.0f;
  private float fillRatio3 = 1.0f;
  private int strokeOneColor = 0;
  private int strokeTwoColor;
  private int bgStrokeColor = 0;
  private RectF rectF;
  private Paint bgPaint;
  private Paint paint_one;
  private Paint paint_two;
  private Paint paint_three;
  private float sweepAngle1 = 0;
  /**
   * Degrees clockwise from 3 o'clock, so 270 starts at the top and the 180-degree gauge runs down
   * the right side to the bottom.
   */
  private float startAngle1 = 270;
  private float sweepAngle2 = 0;
  private float startAngle2 = 270;
  private float startAngle3 = 270;
  private float sweepAngle3 = 0;
  private String TAG = "custom.ArcDrawable";
  private int strokeThreeColor;

  private Context context;

  public ArcDrawable2(Context context) {
    super(context);
    this.context = context;
    init();
  }

  /**
   * The drawn oval is rebuilt from the clip bounds in onDraw, and init sets the paint colors from
   * resources, so the rect and colors passed here do not reach the screen.
   */
  public ArcDrawable2(Context context, Rect rect, float fillRatio, int strokeOneColor, int bgStrokeColor) {
    super(context);
    this.context = context;
    fillRatio1 = fillRatio;
    rectF = new RectF(rect);
    this.strokeOneColor = strokeOneColor;
    this.bgStrokeColor = bgStrokeColor;
    init();
  }

  public ArcDrawable2(Context context, AttributeSet attrs) {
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

  public float getStartAngle3() {
    return startAngle3;
  }

  public void setStartAngle2(float startAngle2) {
    this.startAngle2 = startAngle2;
  }

  public float getSweepAngle2() {
    return sweepAngle2;
  }

  public float getSweepAngle3() {
    return sweepAngle3;
  }

  public void setSweepAngle2(float sweepAngle2) {
    this.sweepAngle2 = sweepAngle2;
  }

  public void setSweepAngle3(float sweepAngle3) {
    this.sweepAngle3 = sweepAngle3;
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
   * Builds four stroke-only paints with a fixed width of 10, each colored from a resource. Every
   * constructor calls this last, because the setters use the paints.
   */
  private void init() {

    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(ContextCompat.getColor(context, R.color.arc_color4));
    bgPaint.setStyle(Paint.Style.STROKE);
    bgPaint.setStrokeWidth(10);

    paint_one = new Paint();
    paint_one.setAntiAlias(true);
    paint_one.setColor(ContextCompat.getColor(context, R.color.arc_color1));
    paint_one.setStyle(Paint.Style.STROKE);
    paint_one.setStrokeWidth(10);

    paint_two = new Paint();
    paint_two.setAntiAlias(true);
    paint_two.setColor(ContextCompat.getColor(context, R.color.arc_color2));
    paint_two.setStyle(Paint.Style.STROKE);
    paint_two.setStrokeWidth(10);

    paint_three = new Paint();
    paint_three.setAntiAlias(true);
    paint_three.setColor(ContextCompat.getColor(context, R.color.arc_color3));
    paint_three.setStyle(Paint.Style.STROKE);
    paint_three.setStrokeWidth(10);;

  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The oval is offset unevenly from the clip bounds: a 400x300 clip gives left -5, top 75,
    // right 250, bottom 230. All four arcs use the same offsets, so they lie on one oval.
    rectF = new RectF(canvas.getClipBounds());

    rectF.left -= 5;
    rectF.top += 75;
    rectF.bottom -= 70;
    rectF.right -= 150;
    // The background spans 270 to 450 degrees, the right half of the oval, which is the full range
    // the three arcs can fill.
    canvas.drawArc(rectF, 270, 180, false, bgPaint);

    rectF = new RectF(canvas.getClipBounds());
    rectF.left -= 5;
    rectF.top += 75;
    rectF.bottom -= 70;
    rectF.right -= 150;
    canvas.drawArc(rectF, getStartAngle1(), getSweepAngle1(), false, paint_one);

    rectF = new RectF(canvas.getClipBounds());
    rectF.left -= 5;
    rectF.top += 75;
    rectF.bottom -= 70;
    rectF.right -= 150;
    // Arc two starts after arc one's sweep: ratio 0.5 gives sweep1 = 90, so arc two begins at 270
    // + 90 = 360.
    canvas.drawArc(rectF, getStartAngle2() + getSweepAngle1(), getSweepAngle2(), false, paint_two);

    rectF = new RectF(canvas.getClipBounds());
    rectF.left -= 5;
    rectF.top += 75;
    rectF.bottom -= 70;
    rectF.right -= 150;
    // Arc three starts after both earlier sweeps: with sweeps 90 and 45 it begins at 270 + 135 =
    // 405, which is 45 degrees. Ratios of 0.5, 0.25 and 0.25 fill the half ring exactly.
    canvas.drawArc(rectF, getStartAngle3() + getSweepAngle1() + getSweepAngle2(), getSweepAngle3(), false, paint_three);

  }

  public float getSweepAngle1() {
    return sweepAngle1;
  }

  /**
   * animateArc's ObjectAnimator finds this setter through the name sweepAngle1, so renaming it
   * stops the animation. The setter requests no redraw itself.
   */
  public void setSweepAngle1(float sweepAngle1) {
    this.sweepAngle1 = sweepAngle1;
  }

  public int getBgStrokeColor() {
    return bgStrokeColor;
  }

  /**
   * The new color shows on the next redraw, since this setter does not invalidate.
   */
  public void setBgStrokeColor(int bgStrokeColor) {
    this.bgStrokeColor = bgStrokeColor;
    bgPaint.setColor(bgStrokeColor);
  }

  public int getStrokeOneColor() {
    return strokeOneColor;
  }

  /**
   * Ratios are shares of the 180-degree gauge, e.g. 0.5 gives 90 degrees. The change shows on the
   * next draw.
   */
  public void setParams1(int strokeColor, float fillRatio) {
    this.fillRatio1 = fillRatio;
    setSweepAngle1(fillRatio1 * 180f);
    this.strokeOneColor = strokeColor;
    paint_one.setColor(strokeColor);
  }

  public void setParams2(int strokeColor, float fillRatio) {
    this.fillRatio2 = fillRatio;
    setSweepAngle2(fillRatio2 * 180f);
    this.strokeTwoColor = strokeColor;
    paint_two.setColor(strokeColor);
  }

  /**
   * Arc three's sweep is placed after arcs one and two in onDraw, so their ratios decide where it
   * starts.
   */
  public void setParams3(int strokeColor, float fillRatio) {
    this.fillRatio3 = fillRatio;
    setSweepAngle3(fillRatio3 * 180f);
    this.strokeThreeColor = strokeColor;
    paint_three.setColor(strokeColor);
  }

  /**
   * Animates sweepAngle1 in degrees over duration milliseconds. The listener invalidates on every
   * frame so each intermediate angle is drawn.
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


  /**
   * Only the base View state passes through here; sweeps and colors are not saved.
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    return super.onSaveInstanceState();
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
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
     * The given ArcDrawable's current sweep is captured here as the start value.
     */
    public CircleAngleAnimation(ArcDrawable circle, float newAngle) {
      this.oldAngle = circle.getSweepAngle1();
      this.newAngle = newAngle;
      this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
        android.view.animation.Transformation transformation) {
      // Linear blend: from 0 to 180 at time 0.25 gives 45.
      float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

      circle.setSweepAngle1(angle);
      circle.invalidate();
    }
  }
}
