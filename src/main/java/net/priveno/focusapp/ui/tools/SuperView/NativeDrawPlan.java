/*
 * Describes a drawing as parts placed in plan coordinates, for a SuperLayout to measure and place.
 * Each Part turns its position into raw plan pixels in its constructor (margin plus position times
 * getScale()) and appends itself to parts_ordered, which the layout walks in construction order.
 * At layout a part first places a rect of its view's measured size, then its activated Modifiers
 * shift that rect, then onReactToMatrix maps it to view pixels. Parts needing refreshes register
 * in the shared uiUpdaters set and update visibility, image or text in uiUpdate().
 */
package net.priveno.focusapp.ui.tools.SuperView;

import Helpers.SimpleReader;
import Helpers.UiUpdater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedList;

import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;
import net.priveno.focusapp.ui.tools.Tools.Params.Side_adv;
import net.priveno.focusapp.ui.tools.Tools.Txt.I_Text;

public abstract class NativeDrawPlan {
	private final Context context;
	private final SuperLayout superLayout;
	private final HashSet<UiUpdater>	uiUpdaters;

	/**
	 * These hooks run while the base class fields are initialized, before any subclass field or
	 * constructor body, so overrides must not depend on subclass state.
	 */
	protected float init_max_scale_factor_h() { return 0.85f; }
	protected float initScaleOnDefaultTextSize() { return 1f; }
	protected float initSchemDefaultTextSize() { return 12f; }
	public final float maxScaleFactor_h = init_max_scale_factor_h();	//preferrence to fill the height when picking our scale
	private final float mPreferredScaleOnDefaultTextSize = initScaleOnDefaultTextSize();
	private final float schematicDefaultTextSize = initSchemDefaultTextSize();

	/**
	 * Stays all zero unless the constructor taking a margin Rect is used; parts read left and top
	 * only when constructed.
	 */
	private Rect 			margins = new Rect(0,0,0,0);
	final Point dimens;
	final LinkedList <Part> parts_ordered = new LinkedList<>(); //keeping the order in which parts have been applied

	public NativeDrawPlan(HashSet<UiUpdater>  uiUpdaters,
						  SuperLayout superLayout,
						  int dimens_w, int dimens_h) {
		this.uiUpdaters = uiUpdaters;
		this.context = superLayout.getContext();
		this.superLayout = superLayout;
		dimens = new Point(dimens_w, dimens_h);
	}
	public NativeDrawPlan(HashSet <UiUpdater> uiUpdaters,
						  SuperLayout superLayout, Point planDimens_raw, Rect planMargins) {
		this.uiUpdaters = uiUpdaters;
		this.context = superLayout.getContext();
		this.superLayout = superLayout;
		dimens = new Point(planDimens_raw);
		// Grows the plan size by both margins per axis, e.g. raw (200, 100) with margins (5, 3, 5,
		// 3) becomes (210, 106).
		dimens.offset(planMargins.left+planMargins.right, planMargins.top+planMargins.bottom);
		margins.set(planMargins);
	}
	public NativeDrawPlan(HashSet<UiUpdater>  uiUpdaters,
						  SuperLayout superLayout, Point planCompensatedDimens_raw) {
		this(uiUpdaters, superLayout, planCompensatedDimens_raw.x, planCompensatedDimens_raw.y);
	}

	public NativeDrawPlan(HashSet<UiUpdater>  uiUpdaters,
						  SuperLayout superLayout,
						  Point planDimens_raw, Point planMarginsXY) {
		// Splits each total margin between two sides with integer division, e.g. (10, 7) gives 5
		// left and right and 3 top and bottom, so an odd total loses a pixel.
		this(uiUpdaters, superLayout, planDimens_raw, new Rect(planMarginsXY.x/2,planMarginsXY.y/2,planMarginsXY.x/2,planMarginsXY.y/2));
	}

	@NonNull
	protected abstract Point getPlanDimens_raw();

	@Nullable
	protected abstract Rect getMyMargins();

	/**
	 * Largest uniform scale that fits the plan on both axes, e.g. a 600x300 view and a 200x150
	 * plan give min(3, 2) = 2.
	 */
	static final float properScale(int sl_width, int sl_height,
								   final PointF planDimens_total) {
		return Math.min(sl_width/planDimens_total.x, sl_height/planDimens_total.y);
	}

	/**
	 * Multiplier from plan units to raw plan pixels, used by Part positions, RectPart sizes and
	 * TransactionInfo offsets.
	 */
	protected int getScale() { return 2;}
//***************************************************************************************

	public abstract class Part<ViewT extends View> implements UiUpdater {
		/**
		 * Assigned by the subclass constructor after the Part constructor returns, so methods that
		 * touch v cannot run before that.
		 */
		public ViewT v;
		final int posX, posY;
		public final LinkedList<NativeDrawPlan.Modifier> mModifiers = new LinkedList<>();
		protected HideCondition dsm;//derender
        private SimpleReader<Boolean> visibilityAccess;

		Part(int posX, int posY) {
			// E.g. margins.left 5 and posX 10 at scale 2 give 25.
			this.posX = margins.left + posX * getScale();
			this.posY = margins.top + posY * getScale();
			NativeDrawPlan.this.parts_ordered.add(Part.this);
		}

		public void setShowCondition(boolean isSet) {
			// In development builds the flag is ignored and the view stays visible.
			if(!AppVars.is_an_immediate_release)
				v.setVisibility(View.VISIBLE); //always set on development
			else {
				v.setVisibility(isSet ? View.VISIBLE : View.INVISIBLE);
			}
		}
		/**
		 * The part is registered once however often this is called; a later call only swaps the
		 * reader.
		 */
		public void setShowCondition_dyn(SimpleReader<Boolean> visibilityAccess) {
			this.visibilityAccess = visibilityAccess;
			uiUpdaters.add(this);
			uiUpdate();
		}

        @Override
        public void uiUpdate() {
            // INVISIBLE keeps the view in layout, so hiding does not move other parts; without a
            // reader nothing changes.
            if(visibilityAccess != null) v.setVisibility(visibilityAccess.read() ? View.VISIBLE : View.INVISIBLE);
        }

        public void show() { v.setVisibility(View.VISIBLE); }

		/**
		 * Maps the whole frame, size included, so the view is laid out at the plan's scale.
		 */
		public void onReactToMatrix(RectF modifiedFrameSkene, Matrix matrix) {
			matrix.mapRect(modifiedFrameSkene);
		}

		abstract void onAdjustForLayout(Rect modifiedFrameSkene);
		/**
		 * Modifiers run after placement, in the order added, and work in raw plan pixels before
		 * the matrix scales the result.
		 */
		final void adjustForLayout(Rect lastFrameL) {
			onAdjustForLayout(lastFrameL);
			for(Modifier am : mModifiers) if (am.isActivated) am.run(lastFrameL);
		}
	}

	private class AlignedPart<T extends View> extends Part<T> {
		protected final Side_adv anchor;
		AlignedPart(int posX, int posY, Side_adv anchor) {
			super(posX, posY);
			this.anchor = anchor;
		}

		@Override
		void onAdjustForLayout(@NonNull Rect lastFrameS) {
			// Puts the top-left on the anchor point, then shifts so the named side or corner lies
			// there; e.g. C with a 40x20 rect at (100, 50) ends with top-left (80, 40). An anchor
			// not listed keeps the top-left on the point.
			lastFrameS.offsetTo(posX, posY);
			switch (anchor) {
				case C: lastFrameS.offset(-lastFrameS.width()/2, -lastFrameS.height()/2); break;
				case R_CV: lastFrameS.offset(-lastFrameS.width(), -lastFrameS.height()/2); break;
				case L_CV: lastFrameS.offset(0, -lastFrameS.height()/2); break;
				case B_CH: lastFrameS.offset(-lastFrameS.width()/2, -lastFrameS.height()); break;
				case BR: lastFrameS.offset(-lastFrameS.width(), -lastFrameS.height()); break;
				case BL: lastFrameS.offset(0, -lastFrameS.height()); break;
				case T_CH: lastFrameS.offset(-lastFrameS.width()/2, 0); break;
				case TR: lastFrameS.offset(-lastFrameS.width(), 0); break;
			}
		}
	}

	public class RectPart extends Part<View> {
		final int w,h;
		/**
		 * Arguments run left, right, top, bottom. Width and height are the differences times getScale().
		 */
		public RectPart(int posL, int posR,
						int posT, int posB) {
			super(posL, posT);
			// Size comes from the plan, not the view: posL 10 and posR 30 at scale 2 give w 40.
			w = (posR-posL) * getScale(); h = (posB-posT) * getScale();
			v = new View(context);
		}
		@Override
		void onAdjustForLayout(Rect lastFrameS) {
			lastFrameS.offsetTo(posX, posY);
			setSize(lastFrameS, w, h);
		}

		public void setSize(Rect lastFrameS, int w, int h) {
			lastFrameS.right = lastFrameS.left + w;
			lastFrameS.bottom = lastFrameS.top + h;
		}
	}

	public class ImgPartStatic extends ImgPart  {
		public ImgPartStatic(@DrawableRes int imgRes, int posX, int posY) {
			super(imgRes, posX, posY);
		}
	}

	public class ImgPartWithPadding extends ImgPart  {
		public ImgPartWithPadding(@DrawableRes int imgRes, int posX, int posY) {
			// Moves the origin two plan units up and left, while onCreateView adds 2 dp of padding
			// on every side.
			super(imgRes, posX -2, posY -2);
		}

		@Override
		protected ImageView onCreateView() {
			final ImageView v = super.onCreateView();
			final float scale = v.getResources().getDisplayMetrics().density;
			// Rounds dp to pixels: at density 2.625, 2*2.625+0.5 = 5.75 gives 5.
			final int pad = (int) (2 * scale + 0.5f);
			v.setPadding(pad, pad, pad, pad);
			return v;
		}
	}

	public class ImgPart extends Part<ImageView> {
		private ImgUpdater imgUpdater;

		public ImgPart(@DrawableRes int imgRes, int posX, int posY) {
			super(posX, posY);
			// onCreateView runs from this constructor, before subclass fields are set, so
			// overrides may use only the context and resources.
			v = onCreateView();
			v.setImageResource(imgRes);
			superLayout.addView(v);
			// Release builds start every image except ImgPartStatic hidden, until show(),
			// setShowCondition or a visibility reader turns it on.
			if(!AppVars.is_an_immediate_release) v.setVisibility(View.VISIBLE);
            else if(!(ImgPart.this instanceof ImgPartStatic)) v.setVisibility(View.INVISIBLE);
		}

		protected ImageView onCreateView() {
			return new ImageView(context);
		}

		@Override
		void onAdjustForLayout(@NonNull Rect rect) {rect.offsetTo(posX,posY);}

		public void setImgUpdater(ImgUpdater imgUpdater) {
			this.imgUpdater = imgUpdater;
			uiUpdaters.add(ImgPart.this);
			uiUpdate();
		}

		@Override
		public void uiUpdate() {
			super.uiUpdate();
			if(imgUpdater	!= null) v.setImageResource(imgUpdater.updateAndGetResource());
		}
	}

	public class TxtPart extends AlignedPart<TextView> implements UiUpdater, I_Text {
        private CharSequence stringUpdater = null;
		private final float mTextSize;
		public void setStringUpdater(CharSequence stringUpdater) {
			this.stringUpdater = stringUpdater;
			// Unlike the other registrations this does not call uiUpdate(), so the text changes on
			// the next updater pass; toString() is read each pass, so a mutable CharSequence
			// changes the text without calling this again.
			uiUpdaters.add(TxtPart.this);
		}

		/**
		 * Keeps the scaled and offset position, the same as posX and posY.
		 */
		final float[] posAnchorAsArray;
		/**
		 * Reused buffer for the mapped anchor, so layout allocates nothing here.
		 */
		final float[] offsetCalcArray = new float[2];

		public TxtPart(int posX, int posY, Side_adv anchor, String text, float textScale) {
			super(posX, posY, anchor);
			// In sp; with the default 12, a textScale of 1.5 gives 18 sp.
			this.mTextSize = textScale * schematicDefaultTextSize;
			posAnchorAsArray = new float[]{this.posX, this.posY};
			v = new TextView(context);
			v.setTextColor(Color.BLACK);

			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			v.setText(text);
			superLayout.addView(v);
		}

		public TxtPart(int posX, int posY, Side_adv anchor, String text) {
			this(posX, posY, anchor, text, mPreferredScaleOnDefaultTextSize);
		}

		@Override
		public void onReactToMatrix(RectF modifiedFrameSkene, Matrix matrix) {
			//calc according to given matrix how much should the frame bring anchor
			matrix.mapPoints(offsetCalcArray, posAnchorAsArray);
			// Moves the frame by how far the matrix moves the anchor and keeps the measured size,
			// so text stays at its sp size while its anchor follows the plan scale; e.g. scale 1.5
			// maps anchor (40, 20) to (60, 30), an offset of (20, 10).
			modifiedFrameSkene.offset(offsetCalcArray[0] - posAnchorAsArray[0], offsetCalcArray[1] - posAnchorAsArray[1]);
		}


		@Override
		public void uiUpdate() {
			// Visibility from setShowCondition_dyn is applied first, then the text.
			super.uiUpdate();
			if(stringUpdater != null) v.setText(stringUpdater.toString());
		}

		@Override
		public void setColor(int color) {
			v.setTextColor(color);
		}
	}

	public class TxtPart_dyn extends TxtPart {
		public TxtPart_dyn(int posX, int posY, Side_adv anchor, String g) { super(posX, posY, anchor, g); }
		public TxtPart_dyn(int posX, int posY, Side_adv anchor) {
			this(posX, posY, anchor, null);
		}
	}
	public class TxtPartDemo extends TxtPart_dyn {
		public TxtPartDemo(int posX, int posY, Side_adv anchor, String text) {
			// Release builds show an empty string, development builds the given text.
			super(posX, posY, anchor, AppVars.is_an_immediate_release ? "" : text);
		}
	}
//************ Modifier classes ****************
	public final class ModifiersGroup extends Modifier {
		private final Modifier[] modifiers;

		public ModifiersGroup(Modifier... modifiers) {
			this.modifiers = modifiers;
		}

		@Override
		public void activate() {
			for (Modifier m : modifiers) m.activate();
		}

		@Override
		public void deactivate() {
			for (Modifier m : modifiers) m.deactivate();
		}

		@Override
		protected void run(Rect lastFrameS) {}
	}
	public abstract class Modifier {
		/**
		 * Read at each layout; changing it does not request a new layout.
		 */
		protected boolean isActivated = false;
		public void activate() {isActivated = true;}
		public void deactivate() {isActivated = false;}
		/**
		 * Appends without a duplicate check, so adding twice applies the shift twice.
		 */
		public final void addToModifiers(@NonNull Part ... p) { for(final Part p_ : p) p_.mModifiers.add(this); }
		protected abstract void run(Rect lastFrame_dispScale);
	}

	public class MovingPart extends ImgPart {
		public final Point translation;

		public MovingPart(@DrawableRes int imgRes, Point startPos, Point endPos) {
			super(imgRes, startPos.x, startPos.y);
			// In plan units, unscaled and without margins: start (10, 20) and end (40, 5) give
			// (30, -15).
			this.translation = new Point(endPos.x-startPos.x, endPos.y-startPos.y);
		}
	}


	public class TransactionInfo extends Modifier {
		private final int x;
		private final int y;
		public TransactionInfo(int howMuch_x, int howMuch_y) {
			// Scaled to raw plan pixels here, then scaled again by the matrix at layout: (3, -1)
			// at scale 2 becomes (6, -2).
			int scale = getScale();
			this.x = howMuch_x * scale;
			this.y = howMuch_y * scale;
		}

		@Override
		protected void run(Rect lastFrame_dispScale) {
			lastFrame_dispScale.offset(x, y);
		}
	}

}
