/*
 * Shows a picture in its normal scale type until the user zooms. It then switches to a matrix
 * built from mBaseMatrix, which fits the picture as FIT_CENTER would, times mSuppMatrix, which
 * holds the user's zoom and drag. mScale tracks the zoom, and 1 means not zoomed: the view then
 * uses mScaleType and leaves touches to the parent. Every change goes through zoomTo or onScroll
 * into applyMatrix, which keeps the picture against the view's edges.
 */
package com.SelvoTro.photoPreview.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：双指缩放、双击放大或复原、放大后拖动。未放大时按设置的缩放方式显示，
 * 触摸交给外层（ViewPager翻页）；单击触发点击监听。换图后复原。
 */
public class PhotoView extends ImageView
{
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	/** 放大后的变换：适应控件的变换再乘用户的缩放和拖动 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context)
	{
		super(context);
		super.setScaleType(mScaleType);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				// Confirmed single taps wait out the double-tap window, so a double tap does not
				// also click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// Double tap toggles: any zoom goes back to 1, and an unzoomed picture goes to 2.5
				// about the tap point.
				zoomTo(mScale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (mScale > 1f)
				{
					// distanceX is the last position minus the new one, so it is negated for the
					// picture to follow the finger.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType)
	{
		mScaleType = scaleType;
		// While zoomed the view must stay on MATRIX; resetZoom applies the stored type later.
		if (mScale == 1f)
		{
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While zoomed in, the drag moves the picture and not the pager.
		if (getParent() != null)
		{
			// A second finger also blocks the parent, so a pinch is not taken as a page swipe.
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
		}
		// Consuming every event lets both detectors see whole gestures.
		return true;
	}

	private void resetZoom()
	{
		mScale = 1f;
		mSuppMatrix.reset();
		super.setScaleType(mScaleType);
	}

	/**
	 * Zooms about (focusX, focusY), between 1 (the picture as laid out) and MAX_SCALE.
	 */
	private void zoomTo(float scale, float focusX, float focusY)
	{
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
		{
			return;
		}
		scale = Math.max(1f, Math.min(scale, MAX_SCALE));
		if (scale == 1f)
		{
			resetZoom();
			return;
		}
		if (mScale == 1f)
		{
			// From the laid-out picture: the same view in matrix terms.
			mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			mSuppMatrix.reset();
			super.setScaleType(ScaleType.MATRIX);
		}
		// Scales by the ratio to the current zoom: going from 2 to 3 posts 1.5 about the focus
		// point.
		mSuppMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
		mScale = scale;
		applyMatrix();
	}

	/**
	 * Keeps the zoomed picture over the view: no empty edge where the picture is larger, centred
	 * where it is smaller.
	 */
	private void applyMatrix()
	{
		Drawable drawable = getDrawable();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= getWidth())
		{
			// A 1000-wide view with the picture 800 wide at left 50 gives dx = 100 - 50 = 50,
			// which centres it; a wider picture at left 30 gets dx = -30, and one whose right edge
			// is at 800 gets dx = 200.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		}
		else if (rect.left > 0)
		{
			dx = -rect.left;
		}
		else if (rect.right < getWidth())
		{
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight())
		{
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		}
		else if (rect.top > 0)
		{
			dy = -rect.top;
		}
		else if (rect.bottom < getHeight())
		{
			dy = getHeight() - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		setImageMatrix(mDrawMatrix);
	}
}
