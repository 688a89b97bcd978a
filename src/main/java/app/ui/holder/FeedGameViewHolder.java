/*
 * Binds a game entry in a feed on top of the shared FeedItemHolder binding. It picks a background
 * and an info line: either the fewest fairways any player finished against the course length, or
 * how long ago the game ended. A long press turns the row into a shareable JPEG. The row is
 * captured as a bitmap, written to the app's external files directory, exposed through a
 * FileProvider and offered in a share chooser. Each activity that can handle the chooser gets read
 * and write access to the file's URI.
 */
package app.ui.holder;

import app.common.DateUtils;
import app.common.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import fi.pelmeza.R;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.firebase.FirebaseFeedItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class FeedGameViewHolder extends FeedItemHolder {

    private final TextView infoText;

    private final ImageView photoView;
    private final FrameLayout backgroundLayout;

    public FeedGameViewHolder(View itemView, Context context){
        super(itemView, context);
        this.infoText = itemView.findViewById(R.id.feed_game_info);
        this.photoView = itemView.findViewById(R.id.feed_game_image);
        this.backgroundLayout = itemView.findViewById(R.id.feed_game_bgr);
    }

    /**
     * super.bind runs first so the shared feed fields are filled before this holder's own views.
     */
    public void bindGame(FirebaseFeedItem feedItem, boolean showScore){
        super.bind(feedItem);
        // The info line is shown again first, because a recycled row may have hidden it.
        this.infoText.setVisibility(View.VISIBLE);

        if(showScore){
            this.backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.birds3));
            // This keeps the smallest played-fairway count across all players. E.g. scores of 18,
            // 12 and 15 give 12. With no scores, played stays null and becomes 0.
            Integer played = null;
            for (TotalScore s : feedItem.getGame().getTotalScores()) {
                if (played == null) {
                    played = s.getPlayedFairways();
                } else if (played > s.getPlayedFairways()) {
                    played = s.getPlayedFairways();
                }
            }
            if(played == null){
                played = 0;
            }

            if(feedItem.getGame().getCourse() != null){
                int count = feedItem.getGame().getCourse().getLength();
                // Both numbers are passed as strings to game_completed, e.g. 12 played on an
                // 18-long course.
                this.infoText.setText(context.getResources().getString(R.string.game_completed, Integer.toString(played), Integer.toString(count)));
            } else {
                this.infoText.setVisibility(View.GONE);
            }
        } else {
            // A missing end time, or one that DateUtils cannot parse, hides the info line. The map
            // background is set in both cases.
            if(feedItem.getGame().getEnded() != null) {
                this.backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.map5));
                Date date = DateUtils.parseOffsetDateTime(feedItem.getGame().getEnded());
                if(date != null) {
                    this.infoText.setText(DateUtils.formatRelativeDate(context, date, false));
                } else {
                    this.infoText.setVisibility(View.GONE);
                }
            } else {
                this.backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.map5));
                this.infoText.setVisibility(View.GONE);
            }
        }

        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The row's background is made transparent and the photo is swapped for pix1
                // before the capture, so the shared image shows these changes. They are not undone
                // after the share.
                itemView.findViewById(R.id.feed_game_relative).setBackgroundColor(Color.TRANSPARENT);
                photoView.setImageResource(R.drawable.pix1);
                Bitmap bitmap = ImageLoader.captureView(FeedGameViewHolder.this.itemView);
                if (bitmap != null) {
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // JPEG at quality 70. The bytes go to a file because the share intent
                        // carries a URI, not the image data.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // The current time in milliseconds in the name makes each share write a
                        // new file. The false flag overwrites rather than appends.
                        File cachePath = new File(context.getExternalFilesDir(null), "tmp_" + (new Date()).getTime() + ".jpg");
                        try (FileOutputStream fileOutputStream = new FileOutputStream(cachePath, false)) {
                            fileOutputStream.write(byteArray);
                        }

                        // The FileProvider authority is the application's package name plus
                        // ".provider", which must match the provider declared for the app.
                        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", cachePath);

                        // Sharing
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        Intent chooser = Intent.createChooser(intent, getContext().getResources().getString(R.string.photo_share));

                        // Every activity that could receive the chooser is granted read and write
                        // access to the URI before the chooser starts, so the chosen target can
                        // open the file.
                        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        getContext().startActivity(chooser);

                    } catch (IOException ex) {
                        Log.e(getClass().getName(), "Share picture error", ex);
                    }
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

}
