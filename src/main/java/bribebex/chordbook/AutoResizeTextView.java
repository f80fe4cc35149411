package bribebex.chordbook;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A chord cell: resizeText shrinks the text size until the text fits the given box.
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
}
