/*
 * Row with a single button that opens the image gallery for the game data last set on the holder.
 * The click listener is attached once in the constructor and reads gameData only at click time, so
 * setGameData can change the target after creation.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import fi.pelmeza.ImageGalleryActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.GameDataWrapper;

public class GalleryButtonHolder extends BaseTextHolder {

    private Button galleryButton;

    private Context context;

    private GameDataWrapper gameData;

    public GalleryButtonHolder(View v, Context context) {
        super(v);
        this.context = context;
        galleryButton = v.findViewById(R.id.gallery_button);
        Resources res = getContext().getResources();
        galleryButton.setOnClickListener(v1 -> {
            openGallery(context, v1);
        });
    }

    private Context getContext() {
        return this.context;
    }

    private void openGallery(Context context, View v) {
        // gameData is null if setGameData was never called. The context must be an Activity, or
        // the cast throws ClassCastException.
        Intent galleryIntent = ImageGalleryActivity.createIntent(context, gameData);
        ((Activity) context).startActivity(galleryIntent);
    }

    public void setGameData(GameDataWrapper gameData) {
        this.gameData = gameData;
    }
}
