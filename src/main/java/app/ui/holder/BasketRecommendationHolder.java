package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Recommendation row at the end of the cart. It binds no data.
 */
public class BasketRecommendationHolder extends BaseRowHolder {

    private Context context;

    public BasketRecommendationHolder(@NonNull View view, Context context) {
        super(view);
        this.context = context;
    }
}
