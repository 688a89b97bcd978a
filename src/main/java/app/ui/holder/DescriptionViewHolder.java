/*
 * Fills a description text view from a PapiDisc. When a long text is wanted and a special
 * description exists, that markdown is rendered to HTML with tappable links. Otherwise the plain
 * text is shown, and with neither the view is hidden.
 */
package app.ui.holder;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.commonsware.cwac.anddown.AndDown;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

public class DescriptionViewHolder extends SimpleHolder2 {

    private TextView descriptionView;

    private Context context;

    public DescriptionViewHolder(View itemView, Context context){
        super(itemView);
        this.context = context;
        descriptionView = itemView.findViewById(R.id.description_text);
    }

    public void bindDescription(PapiDisc course, boolean longText){
        // The view is made visible again first, because a recycled holder may have been set to
        // GONE on an earlier bind.
        descriptionView.setVisibility(View.VISIBLE);
        if ((course.getSpecialDescription() != null) && (longText)) {
            AndDown andDown = new AndDown();
            String text = andDown.markdownToHtml(course.getSpecialDescription());

            descriptionView.setText(Html.fromHtml(text));
            // LinkMovementMethod is what lets links in the converted HTML react to taps.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if(course.getText() != null){
            descriptionView.setText(course.getText());
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

}
