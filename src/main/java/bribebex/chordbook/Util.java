/*
 * Static helpers for sizing Android views: dp scales a value through the display metrics as a
 * scaled-pixel unit, widthPct and heightPct take an integer percentage of the screen size, and
 * setLayout attaches new LinearLayout parameters to a view and returns them.
 */
package bribebex.chordbook;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public final class Util {
	
	public static int dp(int v, View raiz) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, raiz.getContext().getResources().getDisplayMetrics());
	}
	
	public static int widthPct(int v, View raiz) {
		// Multiplying before dividing keeps precision in integer math: a 1080 px width at 50 gives
		// 1080*50/100 = 540, truncated toward zero.
		return raiz.getContext().getResources().getDisplayMetrics().widthPixels * v / 100;
	}
	
	public static int heightPct(int v, View raiz) {
		return raiz.getContext().getResources().getDisplayMetrics().heightPixels * v / 100;
	}
	
    public static LinearLayout.LayoutParams setLayout(View v, int x, int y, int w) {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(x,y,w);
        v.setLayoutParams(ll);
        return ll;
    }
    
}
