/*
 * Binds the name field of a game plan form and reports each edit, trimmed of surrounding
 * whitespace, to GamePlanFormListener.onNameChanged.
 */
package app.ui.holder;

import app.listener.GamePlanFormListener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import fi.pelmeza.R;

public class EditTextViewHolder extends BaseHolder2 {

    private Context context;
    private GamePlanFormListener listener;
    private EditText editText;
    private TextWatcher textWatcher;

    public EditTextViewHolder(View itemView, Context context, GamePlanFormListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        editText = itemView.findViewById(R.id.editText);
    }

    public void bind(String text) {

        // Detaches the watcher from the previous bind, so a reused holder keeps only one watcher
        // and reports each edit once.
        editText.removeTextChangedListener(textWatcher);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                listener.onNameChanged(editable.toString().trim());
            }
        };
        // The watcher is attached before setText, so setting the initial text also fires
        // afterTextChanged. The listener then receives the starting name, which is the new-match
        // string when text is null.
        editText.addTextChangedListener(textWatcher);

        if(text == null) {
            editText.setText(R.string.text_new_match);
        } else {
            editText.setText(text);
        }
    }
}
