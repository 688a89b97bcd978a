/*
 * Custom view that draws one string in a fixed size and color, turned a quarter turn
 * counterclockwise about the view's center; setText stores the text and requests layout and a
 * redraw.
 */
package fi.pelmeza.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import fi.pelmeza.R;

public class VerticalTextView extends View {

    private String text = "";
    private final Rect textBounds = new Rect();
    private Paint paint;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getContext().getColor(R.color.dustyOrange));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2;
        float y = (getHeight() + textBounds.height()) / 2;
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();
        // Rotating -90 degrees about the drawing point makes the text read bottom to top while
        // keeping it centered, since the center-aligned paint anchors the text at x.
        canvas.rotate(-90, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }
}
