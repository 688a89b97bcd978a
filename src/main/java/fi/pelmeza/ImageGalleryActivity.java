/*
 * Shows a game's images in a grid. The game comes from the intent extra on first start and from
 * saved state on recreation, and it is saved again in onSaveInstanceState. The toolbar title is
 * formatted from the course name and length. The grid has 3 columns in portrait and 6 otherwise,
 * and the adapter gets the images and the course fairways.
 */
package fi.pelmeza;

import app.adapter.GameImageAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.GameDataWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.SettingsPrefs;

public class ImageGalleryActivity extends BaseProgressActivity {
	public static final String FULL_GAME_EXTRA = ImageGalleryActivity.class.getSimpleName() + ".FULL_GAME";

	private GameDataWrapper game;

	private Toolbar toolbar;
	private TextView titleView;

	private void onNavigationClicked(View View) {
		onBackPressed();
	}

	public static final Intent createIntent(Context context, GameDataWrapper gameData) {
		Intent intent = new Intent(context, ImageGalleryActivity.class);
		intent.putExtra(FULL_GAME_EXTRA, gameData);
		return intent;
	}

	private void setupToolbar(Bundle bundle) {
		toolbar = findViewById(R.id.iap_toolbar);
		toolbar.setNavigationIcon(R.drawable.arrow_back);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		titleView = toolbar.findViewById(R.id.iap_title);
		// The course string, formatted with name and length, is nested as the argument of the
		// gallery title string.
		titleView.setText(getResources().getString(
			R.string.ab_gallery_title,
			getResources().getString(
				R.string.course,
				game.getCourse().getName(),
				game.getCourse().getLength()
			))
		);
		toolbar.setNavigationOnClickListener(View -> onNavigationClicked(View));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen from settings by whether the data repository reports active, and it
		// is set before setContentView.
		setTheme(SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
		setContentView(R.layout.activity_image_gallery);
		ArrayList imageData = new ArrayList<>();
		Intent intent = getIntent();
		// game must be set before setupToolbar, which reads its course for the title.
		if (savedInstanceState == null) {
			game = (GameDataWrapper) intent.getSerializableExtra(FULL_GAME_EXTRA);
		} else {
			game = (GameDataWrapper) savedInstanceState.getSerializable(FULL_GAME_EXTRA);
		}

		setupToolbar(savedInstanceState);

		// The image array is copied into a list for the adapter.
		imageData.addAll(Arrays.asList(game.getImages()));
		RecyclerView recyclerView = findViewById(R.id.gallery_list);
		recyclerView.setHasFixedSize(true);

		int orientation = this.getResources().getConfiguration().orientation;
		// Columns follow the current orientation; a rotation recreates the activity by default, so
		// the count is recomputed.
		recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 6));

		GameImageAdapter adapter = new GameImageAdapter(this, imageData, game.getCourse().getIFairways());
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(FULL_GAME_EXTRA, game);
	}
}
