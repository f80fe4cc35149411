/*
 * LinearLayout that passes every touch event headed for its children through a pinch detector and
 * sends each scale factor to its Context's resize. The Context must implement ScaleListener, or
 * the constructors throw ClassCastException.
 */
package bribebex.chordbook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

public class ScaleLayout extends LinearLayout
{
	private ScaleGestureDetector sd;
	
	private ScaleListener		scaleListener;

	public ScaleLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		
		scaleListener = (ScaleListener)context;
		sd = new ScaleGestureDetector(context, new ScaleDetector());
	}

	public ScaleLayout(Context context)
	{
		super(context);

		scaleListener = (ScaleListener)context;
		sd = new ScaleGestureDetector(context, new ScaleDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		Log.i("T", "onIntercept");
		
		sd.onTouchEvent(ev);
		// Returning false never takes the events away, so the children still get taps and scrolls
		// while the pinch is tracked.
		return false;
	}

	public class ScaleDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector scale)
		{
			Log.i("T", "Scale " + scale.getScaleFactor());
			
			scaleListener.resize(scale.getScaleFactor());
			
			// Returning true makes the detector measure the next factor from this event, so each
			// resize receives the change since the previous call.
			return true;
		}
	}
}
