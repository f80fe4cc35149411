/*
 * Draws one bar of a chord chart that holds up to two chord parts. On the left it draws a thick
 * and a thin line with two dots when the bar is number 0 or a part opens a repeat, and a single
 * thin line otherwise. It mirrors the repeat marks at the right edge when a part closes a repeat,
 * and draws a numbered ending label along the top. Set the bar number before adding parts, because
 * setAcorde reads it to choose the padding.
 */
package bribebex.chordbook.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import bribebex.chordbook.domain.Acorde;

public class CompasView extends LinearLayout {

	/**
	 * Slots 0 and 1 hold the bar's two parts; either may be null, and every scan below skips null
	 * slots.
	 */
	private Acorde[] acordes = new Acorde[2];
	private int compas;
	private boolean fondoBlanco;

	static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	public CompasView(Context c) {
		super(c);
	}

	public CompasView(Context c, AttributeSet atr) {
		super(c, atr);
	}

	public boolean isInicioRep() {
		for (int i = 0; i < acordes.length; i++)
			if (acordes[i] != null && acordes[i].isInicioRep())
				return true;

		return false;
	}

	public boolean isFinRep() {
		for (int i = 0; i < acordes.length; i++)
			if (acordes[i] != null && acordes[i].isFinRep())
				return true;

		return false;
	}

	public String partInit() {
		for (int i = 0; i < acordes.length; i++) {
			String v = acordes[i] != null ? acordes[i].getPartInit() : null;
			// The first slot, in index order, whose marker is exactly "1" or "2" is returned; any
			// other value, null included, is ignored.
			if ("1".equals(v) || "2".equals(v))
				return v;
		}
		return null;
	}

	public void setAcorde(int parte, Acorde acorde) {
		acordes[parte] = acorde;
		// The 8 dp left padding keeps children clear of the opening repeat marks, which onDraw
		// draws in the first 10 dp; parte must be 0 or 1.
		if (isInicioRep() || compas == 0)
			setPadding(dp(8), 0, 0, 0);
		else
			setPadding(0, 0, 0, 0);
	}

	public int getCompas() {
		return compas;
	}

	public void setCompas(int compas) {
		this.compas = compas;
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {

		super.onDraw(canvas);

		Paint p = new Paint();

		if (isFondoBlanco())
			p.setColor(Color.BLACK);
		else
			p.setColor(0xFFA0A0A0); // light gray

		// This is the vertical unit for every mark: with a 200 px height it is 20, so the lines
		// run from 20 to 180 and the repeat dots sit at 80 and 120.
		int pct10 = getMeasuredHeight() / 10;

		p.setStyle(Style.STROKE);

		if (compas == 0 || isInicioRep()) {
			p.setStrokeWidth(dp(4));
			canvas.drawLine(dp(1), pct10, dp(1), getMeasuredHeight() - pct10, p);
			p.setStrokeWidth(dp(1));
			canvas.drawLine(dp(5), pct10, dp(5), getMeasuredHeight() - pct10, p);

			p.setStyle(Style.FILL);
			canvas.drawCircle(dp(7), pct10 * 4, dp(3), p);
			canvas.drawCircle(dp(7), pct10 * 6, dp(3), p);

		} else {

			p.setStrokeWidth(dp(1));
			canvas.drawLine(0, pct10, 0, getMeasuredHeight() - pct10, p);
		}

		if (isFinRep()) {
			int x = getMeasuredWidth();
			p.setStrokeWidth(dp(4));
			canvas.drawLine(x - dp(4), pct10, x - dp(4), getMeasuredHeight() - pct10, p);
			p.setStrokeWidth(dp(1));
			canvas.drawLine(x - dp(8), pct10, x - dp(8), getMeasuredHeight() - pct10, p);

			p.setStyle(Style.FILL);
			canvas.drawCircle(x - dp(10), pct10 * 4, dp(3), p);
			canvas.drawCircle(x - dp(10), pct10 * 6, dp(3), p);

		}

		String pi = partInit();
		if (pi != null) {
			p.setStrokeWidth(dp(1));
			p.setStyle(Style.STROKE);
			int pctx = getMeasuredWidth() / 10;
			canvas.drawLine(0, pct10, pctx, pct10, p);

			// The text is 1.5 units tall and its baseline sits 1.5 units down, which is 30 px for
			// a 200 px view.
			p.setTextSize(pct10 * 3 / 2);
			p.setStyle(Style.FILL);
			canvas.drawText(pi, pctx, pct10 * 3 / 2, p);

			canvas.drawLine(pctx * 2, pct10, pctx * 8, pct10, p);
		}

	}

	public boolean isFondoBlanco() {
		return fondoBlanco;
	}

	public void setFondoBlanco(boolean fondoBlanco) {
		this.fondoBlanco = fondoBlanco;
	}

	public void clear() {
		setPadding(0, 0, 0, 0);
		setAcorde(0, null);
		setAcorde(1, null);
	}

	public static int dp(float dp) {

		// Converts dp to pixels at the system screen density: at 320 dpi, dp(8) is 8 × 2 = 16 px.
		float dpi = metrics.densityDpi;
		return Math.round(dp * (dpi / 160));
	}

}
