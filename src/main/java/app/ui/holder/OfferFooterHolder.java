package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.listener.Dismissible;

/**
 * Last row of the offer list: the legal page link and the offer code button of
 * ActionButtonsHolder.
 */
public class OfferFooterHolder extends ActionButtonsHolder {

    public OfferFooterHolder(@NonNull View view, Context context, Dismissible actions) {
        super(view, context, actions);
    }
}
