package co.vallemex.impp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (up to 4x) and pans while zoomed. A tap still clicks
 * it, and a ViewPager around it swipes while the image is not zoomed or is panned to that edge.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	/**
	 * 1 means unzoomed: the scale type lays out the image and matrix is not applied.
	 */
	private float scale = 1f;
	private ScaleType unzoomedType;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Unzoomed drags do nothing here. A parent pager swipes through
				// canScrollHorizontally.
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					keepInView();
				}
				return true;
			}
		});
	}

	private void zoom(float factor, float x, float y) {
		if (scale == 1f) {
			// start from where the scale type lays the image out
			unzoomedType = getScaleType();
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Clamped to [1, 4]: scale 3 with factor 2 gives 4, so the matrix grows by 4/3.
		float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		// Scales the current matrix about the fingers' focus, keeping that point still.
		matrix.postScale(next / scale, next / scale, x, y);
		scale = next;
		// Back at exactly 1, the scale type takes over again and any pan is dropped.
		if (scale == 1f) {
			setScaleType(unzoomedType);
		} else {
			keepInView();
		}
	}

	/** Centres the image where it is smaller than the view and leaves no gap at an edge where it is larger. */
	private void keepInView() {
		RectF r = imageBounds();
		if (r != null) {
			matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
			setImageMatrix(matrix);
		}
	}

	private static float shift(float start, float end, int size) {
		// When it fits, it is centred: view 100 with the image at -10..60 shifts by (100+10-60)/2
		// = 25, to 15..85.
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		// When larger, a gap is closed: start 20, end 220 in view 100 shifts by -20.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private RectF imageBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = scale > 1f ? imageBounds() : null;
		// One pixel of slack keeps rounding from blocking the pager's swipe at an edge.
		return r != null && (direction > 0 ? r.right > getWidth() + 1 : r.left < -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Pans and taps are skipped during a pinch, so the two gestures do not fight.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always consumes the touch so the detectors see whole gestures. Clicks come from
		// onSingleTapConfirmed.
		return true;
	}
}
