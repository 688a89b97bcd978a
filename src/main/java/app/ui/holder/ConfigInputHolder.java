/*
 * Row with a title, a subtitle describing score and scramble settings, and a text field whose
 * edits go to ConfigListener.onGameNameChanged. Each bind replaces the field's watcher, so a
 * holder keeps exactly one watcher across recycling.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;

import app.listener.ConfigListener;

public class ConfigInputHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView subtitleView;
    private EditText inputView;
    private Context context;
    private ConfigListener listener;
    private TextWatcher textWatcher;

    public ConfigInputHolder(final View itemView, Context context, ConfigListener listener) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.twTitle);
        this.subtitleView = itemView.findViewById(R.id.twSubtitle);
        this.inputView = itemView.findViewById(R.id.edInput);

        this.context = context;
        this.listener = listener;
    }

    private Context getContext() {
        return context;
    }

    public void bind(String text, GameMode mode, ScoreConfig scoreConfig, ScrambleConfig scrambleConfig) {

        final Resources resources = getContext().getResources();

        // A null text keeps whatever title the view already shows.
        if (text != null) {
            this.titleView.setText(text);
        }

        // With both configs the subtitle reads "<scramble label> - <score label>"; with only a
        // score config it is the score label alone; with no score config the subtitle is left
        // unchanged.
        if (scrambleConfig != null && scoreConfig != null) {
            this.subtitleView.setText(
                AdapterViewUtils.scrambleConfigLabel(getContext(), scrambleConfig) + " - " +
                AdapterViewUtils.scoreConfigLabel(getContext(), scoreConfig)
            );
        } else if (scoreConfig != null) {
            this.subtitleView.setText(AdapterViewUtils.scoreConfigLabel(getContext(), scoreConfig));
        }

        // Removing the previous watcher before adding the new one stops a recycled row from
        // calling the listener once per past bind on every keystroke.
        if (this.textWatcher != null) {
            this.inputView.removeTextChangedListener(this.textWatcher);
        }
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every change to the field, including each typed character, and passes
                // the whole current text.
                listener.onGameNameChanged(text);
            }
        };
        this.inputView.addTextChangedListener(this.textWatcher);
    }
}
