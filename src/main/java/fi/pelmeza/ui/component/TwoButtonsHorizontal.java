/*
 * Horizontal pair of buttons built from the two_buttons_horizontal layout, with the container and
 * background views of each button exposed as public fields. initViews inflates the layout into
 * this view, caches the child views and keeps the context, which the background setters later need
 * to load drawables. The setters only relabel or restyle these cached children.
 */
package fi.pelmeza.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import fi.pelmeza.R;

public class TwoButtonsHorizontal extends ConstraintLayout {

    public ConstraintLayout leftButtonContainer;
    public ConstraintLayout rightButtonContainer;
    public ConstraintLayout leftButtonBackground;
    public ConstraintLayout rightButtonBackground;
    protected TextView leftText;
    protected TextView rightText;
    protected Context context;
    public TwoButtonsHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs){
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.two_buttons_horizontal, this, true);
        // get views
        leftButtonContainer = findViewById(R.id.left_button_container);
        rightButtonContainer = findViewById(R.id.right_button_container);
        leftButtonBackground = findViewById(R.id.left_button_background);
        rightButtonBackground = findViewById(R.id.right_button_background);
        leftText = findViewById(R.id.left_text);
        rightText = findViewById(R.id.right_text);
    }

    /**
     * Both arguments are string resource IDs, resolved through TextView.setText(int), not numbers
     * to display.
     */
    public void setButtonTexts(int leftText, int rightText){
        this.leftText.setText(leftText);
        this.rightText.setText(rightText);
    }

    /**
     * Colours the inner view with id background instead of this layout itself, because the super
     * method is not called.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color){
        findViewById(R.id.background).setBackgroundColor(color);
    }

    public void setButtonTextColor(@ColorInt int color){
        leftText.setTextColor(color);
        rightText.setTextColor(color);
    }

    /**
     * drawable is a drawable resource ID, loaded with the context saved in initViews.
     */
    public void setLeftButtonBackground(int drawable){
        this.leftButtonBackground.setBackground(ContextCompat.getDrawable(context, drawable));
    }

    public void setLeftButtonText(int text){
        this.leftText.setText(text);
    }

    public void setRightButtonBackground(int drawable){
        this.rightButtonBackground.setBackground(ContextCompat.getDrawable(context, drawable));
    }
    public void setRightButtonText(int text){
        this.rightText.setText(text);
    }
}
