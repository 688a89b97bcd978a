/*
 * Bottom sheet for changing the profile picture from the camera, the gallery or a grid of default
 * pictures. Camera and gallery start external activities whose results go to the parent fragment
 * if there is one, otherwise to the activity, and the sheet dismisses itself at once. Default
 * pictures come from DefaultPicRepository. When it holds none, AccountWorker is asked to fetch the
 * list, and the receiver, registered between onStart and onStop, fills the grid when the broadcast
 * arrives. Each choice logs account_profilepic_changed with its source.
 */
package app.dialog;

import app.adapter.DefaultPicAdapter;

import app.course.DefaultPicRepository;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.DefaultPicBox;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.io.File;
import java.util.List;

import app.prefs.UserSession;

public class ProfilePicDialog extends BaseBottomSheetFragment {

    private GridView picGrid;
    /**
     * The receiver below sees only broadcasts whose action is REQUEST_UPDATE_DEFAULT_PICS.
     */
    private final IntentFilter updateFilter = new IntentFilter(AccountWorker.REQUEST_UPDATE_DEFAULT_PICS);
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0 and goes to the error branch. Only 200 reloads the
            // grid from the repository, and a null list leaves the grid unchanged.
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                DefaultPicRepository picRepository = new DefaultPicRepository(activity);
                List<DefaultPicBox> pics = picRepository.getPics();
                if (pics != null) {
                    picGrid.setAdapter(new DefaultPicAdapter(activity, pics));
                }
            } else {
                ErrorDialogs.showError(getActivity(), resultCode);
            }
        }
    };

    private void onCameraClicked(View view) {
        Bundle data = new Bundle();
        data.putString("pic_source", "camera");
        analytics.logEvent("account_profilepic_changed", data);

        // The capture is started before dismiss, while the fragment is still attached.
        captureFromCamera();
        dismiss();
    }

    private void onGalleryClicked(View view) {
        Bundle data = new Bundle();
        data.putString("pic_source", "gallery");
        analytics.logEvent("account_profilepic_changed", data);

        checkGalleryPermission();
        dismiss();
    }

    /**
     * Reads the item from the grid's current adapter, so it works for the adapter set at creation
     * and for one set later by the receiver.
     */
    private void onDefaultPicSelected(AdapterView<?> parent, View v, int position, long id) {
        String picUrl = ((DefaultPicBox) parent.getAdapter().getItem(position)).getUrl();
        AccountWorker.setDefaultPicture(activity, picUrl);

        // Logs the last path segment as the file name: a URL ending in /pics/a.png logs a.png.
        // Without a slash, lastIndexOf gives -1, so substring starts at 0 and the whole string is
        // logged.
        String fileName = picUrl.substring(picUrl.lastIndexOf('/') + 1);
        Bundle data = new Bundle();
        data.putString("pic_file", fileName);
        data.putString("pic_source", "default");
        analytics.logEvent("account_profilepic_changed", data);

        UserSession.getInstance(activity).setProfilePic(picUrl);
        dismiss();
    }

    private void checkGalleryPermission() {
        // On API level Q and above the gallery opens without a storage permission. Below that,
        // WRITE_EXTERNAL_STORAGE is requested with request code 120, and this method does not open
        // the gallery once the request is answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickFromGallery();
        } else {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                activity.requestPermissions(permissionRequest, 120);
            } else {
                pickFromGallery();
            }
        }
    }

    private void pickFromGallery() {
//        Create an Intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // resolveActivity returns null when no app handles the intent. In that case nothing starts
        // and no message is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // A parent fragment receives the bare intent with request code 100. Without a parent,
            // the activity gets a chooser with the same code.
            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(intent, 100);
            } else {
                activity.startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image_intent_text)), 100);
            }
        }
    }

    private void captureFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to a fixed image.jpg in app-specific external storage, so each capture
        // overwrites the previous one, and the result is read from this same file.
        File tempFile = new File(getActivity().getExternalFilesDir(null), "image.jpg");
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri tempUri = FileProvider.getUriForFile(getActivity(), activity.getApplicationContext().getPackageName() + ".provider", tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(intent, 1777);
            } else {
                activity.startActivityForResult(intent, 1777);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.dialog_profilepic, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        ImageView cameraView = contentView.findViewById(R.id.profile_cameraImg);
        ImageView galleryView = contentView.findViewById(R.id.profile_fileImg);
        picGrid = contentView.findViewById(R.id.profile_pics);

        cameraView.setOnClickListener(this::onCameraClicked);

        galleryView.setOnClickListener(this::onGalleryClicked);

        DefaultPicRepository repository = new DefaultPicRepository(activity);
        List<DefaultPicBox> pics = repository.getPics();
        // A null or empty list starts a fetch, and the grid stays empty until the receiver reloads
        // it.
        if (pics != null && pics.size() > 0) {
            picGrid.setAdapter(new DefaultPicAdapter(activity, pics));
        } else {
            AccountWorker.getDefaultPicturesList(activity);
        }

        picGrid.setOnItemClickListener(this::onDefaultPicSelected);

        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Update broadcasts are received only while the sheet is started; onStop removes the
        // receiver.
        if (activity!=null) activity.registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity!=null) activity.unregisterReceiver(updateReceiver);
    }
}
