package game;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Watches the score dialog's input and enables its save button while the input holds text. The
 * range of the number is checked by the fragment when save is tapped.
 */
class ScoreInputTextWatcher implements TextWatcher {

    private final ScoreInputFragment fragment;
    private final Button saveButton;

    ScoreInputTextWatcher(ScoreInputFragment fragment, Button saveButton) {
        this.fragment = fragment;
        this.saveButton = saveButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing to save once the dialog's fragment has gone.
        saveButton.setEnabled(fragment.isAdded() && !TextUtils.isEmpty(s));
    }
}
