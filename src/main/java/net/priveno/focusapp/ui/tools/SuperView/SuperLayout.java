/*
 * A FrameLayout that sizes itself to a NativeDrawPlan's aspect ratio and places the plan's part
 * views. setPlan copies the plan's margins and raw size and requests layout; onMeasure chooses the
 * size, stores the uniform plan-to-view scale in matrix and measures part views unconstrained;
 * onLayout then places each part through its own adjustments and that matrix. An optional cursor
 * image is moved by translation. In development builds a tap shows its plan coordinates in a
 * toast.
 */
package net.priveno.focusapp.ui.tools.SuperView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public final class SuperLayout extends FrameLayout {
	/**
	 * Height as a fraction of width, used when the measure spec gives a height of 0.
	 */
	private static final float EMERGENCY_RATIO = 0.4f;
	public void setPlan(NativeDrawPlan plan) {
		this.plan = plan;
		final Rect planMargins = plan.getMyMargins();
		if(planMargins != null) mMargins.set(planMargins);
		else mMargins.setEmpty();

		final Point planDimens_raw = plan.getPlanDimens_raw();
		// Holds the size without margins; planDimens_total below adds them.
		planDimens_raw_total.set(planDimens_raw.x, planDimens_raw.y);
		planDimens_total.set(
				planDimens_raw.x + mMargins.left + mMargins.right,
				planDimens_raw.y + mMargins.top + mMargins.bottom
		);

		requestLayout();
	}

	private final Rect 		mMargins = new Rect();
	private final Point 	planDimens_raw_total = new Point();
	private final PointF	planDimens_total	 = new PointF();
    private NativeDrawPlan	plan = null;
    final Matrix 	matrix = new Matrix();

	public SuperLayout(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()) setWillNotDraw(false);
		if(!AppVars.is_an_immediate_release) {
			setOnTouchListener(
    			new View.OnTouchListener() {
					@Override
					public boolean onTouch(View sl_v, MotionEvent sl_e) {
						final int action = sl_e.getActionMasked();
						switch (action) {
							case MotionEvent.ACTION_DOWN: {
								final float onPlan_p_rel = sl_e.getX() / sl_v.getWidth();
								final float onPlan_r_rel = sl_e.getY() / sl_v.getHeight();
								// Scales the tap's relative position to raw plan pixels: x 300 in
								// a 600-wide view with a total plan width of 300 gives 150; minus
								// a left margin of 10 and halved, it reports 70.
								final float onPlan_p_raw = onPlan_p_rel * planDimens_total.x;
								final float onPlan_r_raw = onPlan_r_rel * planDimens_total.y;

								// The cast comes before the division by 2, the default getScale(),
								// so the result is whole plan units.
								final int onPlan_prop_p = (int) (onPlan_p_raw - mMargins.left) / 2;
								final int onPlan_prop_r = (int) (onPlan_r_raw - mMargins.top) / 2;
								AppContext.toast_long(String.valueOf(onPlan_prop_p + " - " + onPlan_prop_r));
								break;
							}
						}
						return true;
					}
				}
			);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before setPlan both totals are 0, so r is NaN, the r > h_w test is false and the
		// measured height is 0.
		final float r = planDimens_total.y/planDimens_total.x;

		final float max_w = MeasureSpec.getSize(widthMeasureSpec);
		float max_H 	  = MeasureSpec.getSize(heightMeasureSpec) *0.97f;
		if(max_H == 0f) max_H = max_w*EMERGENCY_RATIO;
		final float h_w = max_H/max_w;

		//shrink the width when the plan is taller than the available space
		float possibly_nrw = max_w;

		float overscan = 1f;
		// A plan relatively taller than the space narrows the width: 1000 wide and 500 high (max_H
		// 485, h_w 0.485) with a 200x150 plan (r 0.75) gives width 850 and height 637 at the
		// default 0.85.
		if (r > h_w) overscan = plan.maxScaleFactor_h;

		possibly_nrw = overscan * possibly_nrw;

		int width  = Math.min((int)possibly_nrw, (int) max_w);
		int height = (int) (width * r);

		setMeasuredDimension(
				MeasureSpec.makeMeasureSpec(width,  MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
		);
		final float scale_actual = NativeDrawPlan.properScale(width, height, planDimens_total);
		matrix.setScale(scale_actual, scale_actual);

		if(plan == null) return;
		// UNSPECIFIED lets each part report its natural size; the matrix, not the spec, fits it to
		// the view.
		int width_chiMS = MeasureSpec.makeMeasureSpec(width,  MeasureSpec.UNSPECIFIED);
		final int height_chiMS = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
		for(NativeDrawPlan.Part part : plan.parts_ordered)
			if(part.v != null) part.v.measure(width_chiMS, height_chiMS);
	}

	final Rect rTmp = new Rect();
	final RectF rTmpF = new RectF();

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(plan == null) return;

		for(NativeDrawPlan.Part part : plan.parts_ordered) {
			final View v = part.v;
			if (v == null) continue;

			if(part.dsm != null && part.dsm.shouldHide()) continue;
			rTmp.set(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			// The part and its modifiers work in raw plan pixels on the measured size, and only
			// then does the matrix turn the result into view pixels, truncated in layout.
			part.adjustForLayout(rTmp);
			rTmpF.set(rTmp);
			part.onReactToMatrix(rTmpF, matrix);

			v.layout(
					(int) rTmpF.left,
					(int) rTmpF.top,
					(int) rTmpF.right,
					(int) rTmpF.bottom
			);
		}

        if(cursor != null) {
            // Puts the cursor's top-left at the horizontal centre of the bottom edge, e.g. (400,
            // 400) for an 800x400 layout, so a negative translationY is needed to bring it into
            // view.
            cursorR.offsetTo((r - l)/2,b-t);
            cursor.layout(
                    cursorR.left,
                    cursorR.top,
                    cursorR.right,
                    cursorR.bottom
            );
        }
	}

	private final Rect cursorR = new Rect();
	private ImageView cursor;
	public SuperLayout(@NonNull Context context) {
		super(context);
		if(isInEditMode()) setWillNotDraw(false);
	}

	public final View setCursor() {
		if(cursor != null) {
			removeView(cursor);
			cursor = null;
		}

		// A 157 by 256 pixel box (315/2 truncated), while onDraw draws the image at half size.
		cursorR.set(0,0, (int) (315/2f), (int) (512/2f));
		cursor = new AppCompatImageView(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.scale(0.5f,0.5f);
                super.onDraw(canvas);
                canvas.restore();
            }
        };
        cursor.setImageResource(R.drawable.cool_cursor);
        addView(cursor);
		return cursor;
	}

	public void setCursorT(PointF TwRef) {
		// Requires setCursor() first; this only moves the cursor and does not undo the INVISIBLE
		// set by resetCursor.
		cursor.setTranslationX(TwRef.x);
		cursor.setTranslationY(TwRef.y);
	}
	public void resetCursor(PointF TwRef) {
		TwRef.set(0f,0f);
		cursor.animate()
				.translationX(0)
				.translationY(0)
				.setListener(
						new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								cursor.setVisibility(INVISIBLE);
							}
						}
				)
				.start();
	}
}
