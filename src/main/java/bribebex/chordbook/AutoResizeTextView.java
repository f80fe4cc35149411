package bribebex.chordbook;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A chord cell: resizeText shrinks the text size until the text fits the given box, and the cell's
 * own width when it is laid out.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    /**
     * Lowers the text size a pixel at a time until the text is no wider than width and, when
     * height is not 0, no taller than height.
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && (Layout.getDesiredWidth(text, paint) > width
                || (height > 0 && paint.getFontSpacing() > height))) {
            size--;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Each time the cell is laid out, the text is also fitted to its width less the padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(), 0);
    }
}
