/*
 * Shows one intro slide built from three resource ids passed in the fragment arguments: a
 * background colour, a text and an image. newInstance packs the ids into a Bundle, and
 * onCreateView reads them back and fills the inflated layout. The image is loaded through Glide
 * from an android.resource URI. The activity captured in onAttach supplies the package name and
 * the Glide context, and it is cleared again in onDetach, so the view can only be built while the
 * fragment is attached.
 */
package app.feed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import fi.pelmeza.R;

import app.common.ImageCacheOption;

public class IntroSlideFragment extends Fragment {

    /**
     * Keys are prefixed with the class name so they cannot collide with other entries in the same
     * Bundle.
     */
    public static final String BG_COLOR_KEY = IntroSlideFragment.class.getName() + ".INTRO_BGCOLOR_KEY";
    public static final String TEXT_KEY = IntroSlideFragment.class.getName() + ".INTRO_TEXT_KEY";
    public static final String IMAGE_KEY = IntroSlideFragment.class.getName() + ".INTRO_IMAGE_KEY";
    private Activity activity;

    public IntroSlideFragment() {
        // Required empty public constructor
    }

    /**
     * Takes resource ids, not values. Passing 0 for the text or the image makes onCreateView log
     * an error and leave that part of the layout as inflated.
     */
    public static IntroSlideFragment newInstance(int colorResId, int textId, int imageId) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt(BG_COLOR_KEY, colorResId);
        args.putInt(TEXT_KEY, textId);
        args.putInt(IMAGE_KEY, imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A null container means there is no parent to inflate into, so the fragment then has no
        // view at all.
        if (container == null) {
            return null;
        }

        // load bundle arguments
        Bundle args = getArguments();
        if (args == null) {
            Log.e(this.getClass().getName(), "Missing bundle arguments");
            return null;
        }


        View view = inflater.inflate(R.layout.frag_introslide, container, false);

        // Unlike the text and image ids, the colour falls back to -1 rather than 0, so only an
        // absent key skips setting the background.
        int colorResId = args.getInt(BG_COLOR_KEY, -1);
        if (colorResId != -1) {
            view.setBackgroundColor(getResources().getColor(colorResId));
        }

        // set intro text
        TextView introSlideTextView = view.findViewById(R.id.introslide_text);
        int textId = args.getInt(TEXT_KEY);
        if (textId != 0) {
            introSlideTextView.setText(textId);
        } else {
            Log.e(this.getClass().getName(), "Bundle missing value for text resource id with key " + TEXT_KEY);
        }

        // set image
        int imageId = args.getInt(IMAGE_KEY);
        if (imageId != 0) {
            ImageView imageView = view.findViewById(R.id.img);
            Uri imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + activity.getPackageName() + "/" + imageId);
            Glide
                    .with(activity)
                    .load(imageUri)
                    .diskCacheStrategy(ImageCacheOption.SLIDE_IMAGE)
                    .into(imageView);
        } else {
            Log.e(this.getClass().getName(), "Bundle missing value for image resource id with key " + IMAGE_KEY);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is not held by this fragment.
        this.activity = null;
    }
}
