package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds nothing to RecyclerView.ViewHolder. It only gives game plan rows (plan header, messages,
 * form rows) a shared type.
 */
public abstract class BaseHolder2 extends RecyclerView.ViewHolder {

    public BaseHolder2(View view) {
        super(view);
    }

}
