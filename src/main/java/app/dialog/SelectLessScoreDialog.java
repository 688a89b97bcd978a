/*
 * Shows a bottom sheet for entering a score under par on one fairway for a list of players. It
 * reads the fairway id and player ids from the arguments, loads the fairway's par and labels the
 * rows with formatScore. Rows whose score would fall below 2 are hidden. Each row's click handler
 * hands a computed score to the GameStateListener host and closes the sheet. The sheet also closes
 * when arguments point to no fairway or no players, and whenever the fragment pauses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.course.FairwayRepository;
import app.listener.GameStateListener;
import app.prefs.SettingsPrefs;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.FairwayBox;

import java.util.ArrayList;

public class SelectLessScoreDialog extends BaseBottomSheetFragment {

	/**
	 * Argument key for the fairway id, read with getLong.
	 */
	public static final String FAIRWAY_ID_ARG = SelectLessScoreDialog.class.getName() + ".FAIRWAY_ID";
	/**
	 * Argument key for the player ids, stored as a Serializable ArrayList<Long>.
	 */
	public static final String PLAYER_IDS_ARG = SelectLessScoreDialog.class.getName() + ".PLAYER_IDS";

	/**
	 * Loaded in onCreateDialog; every click handler and formatScore read its par, so they rely on
	 * the null check made there.
	 */
	private FairwayBox fairwayBox;
	/**
	 * The host activity, cast in onAttach; receives every chosen score.
	 */
	private GameStateListener listener;

	/**
	 * Saves par minus 7 for every listed player, e.g. par 9 gives 2, then closes the sheet.
	 */
	private void onSelectParMinus7Click(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, (fairwayBox.getPar() - 7));
		dismissAllowingStateLoss();
	}

	private void onSelectParMinus6Click(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, (fairwayBox.getPar() - 6));
		dismissAllowingStateLoss();
	}

	private void onSelectParMinus5Click(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, (fairwayBox.getPar() - 5));
		dismissAllowingStateLoss();
	}

	private void onSelectParMinus4Click(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, (fairwayBox.getPar() - 4));
		dismissAllowingStateLoss();
	}

	private void onSelectParMinus3Click(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, (fairwayBox.getPar() - 3));
		dismissAllowingStateLoss();
	}

	private void onSelectParMinus2Click(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, (fairwayBox.getPar() - 2));
		dismissAllowingStateLoss();
	}

	/**
	 * The score-one row stores 1 whatever the par, so on par 4 it saves 1 while the minus-2 row
	 * saves 2.
	 */
	private void onSelectOneClick(long fairwayId, ArrayList<Long> players, View view) {
		listener.saveScores(fairwayId, players, 1);
		dismissAllowingStateLoss();
	}

	/**
	 * The host must implement GameStateListener; any other context fails at attach time with a
	 * ClassCastException naming the context.
	 */
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);

		try {

			listener = (GameStateListener) context;

		} catch (ClassCastException e) {

			throw new ClassCastException(context.toString()
					+ " must implement SelectLessScoreListener.");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialog = (BottomSheetDialog) super.onCreateDialog(
				savedInstanceState);

		// The content is inflated here so the rows can be wired before it is set on the dialog
		// below.
		contentView = View.inflate(activity, R.layout.dialog_eagle_score_selector,
				null);

		if (getArguments() != null) {

			// Unchecked cast: the value is trusted to be the ArrayList<Long> stored under
			// PLAYER_IDS_ARG.
			final ArrayList<Long> players = (ArrayList<Long>) getArguments()
					.getSerializable(PLAYER_IDS_ARG);
			// getLong returns 0 when the key is absent, so the lookup below then runs for fairway
			// id 0.
			final long fairwayId = getArguments().getLong(FAIRWAY_ID_ARG);

			fairwayBox = new FairwayRepository(getContext()).getFairway(fairwayId);

			// The rows are wired only with a fairway and at least one player; otherwise the sheet
			// closes instead.
			if (fairwayBox != null && players != null && players.size() != 0) {

				final ConstraintLayout selectOneButton
						= contentView.findViewById(R.id.row_player_score_1);
				final ConstraintLayout selectMinus2Button
						= contentView.findViewById(R.id.row_player_score_minus_2);
				final ConstraintLayout selectMinus3Button
						= contentView.findViewById(R.id.row_player_score_minus_3);
				final ConstraintLayout selectMinus4Button
						= contentView.findViewById(R.id.row_player_score_minus_4);
				final ConstraintLayout selectMinus5Button
						= contentView.findViewById(R.id.row_player_score_minus_5);
				final ConstraintLayout selectMinus6Button
						= contentView.findViewById(R.id.row_player_score_minus_6);
				final ConstraintLayout selectMinus7Button
						= contentView.findViewById(R.id.row_player_score_minus_7);

				final TextView minus2ButtonTextView = contentView.findViewById(R.id.tv_label_minus_2);
				final TextView minus3ButtonTextView = contentView.findViewById(R.id.tv_label_minus_3);
				final TextView minus4ButtonTextView = contentView.findViewById(R.id.tv_label_minus_4);
				final TextView minus5ButtonTextView = contentView.findViewById(R.id.tv_label_minus_5);
				final TextView minus6ButtonTextView = contentView.findViewById(R.id.tv_label_minus_6);
				final TextView minus7ButtonTextView = contentView.findViewById(R.id.tv_label_minus_7);
				final TextView parTextView = contentView.findViewById(R.id.tv_label_par);

				selectOneButton.setOnClickListener(view -> onSelectOneClick(fairwayId, players, view));
				selectMinus2Button.setOnClickListener(view -> onSelectParMinus2Click(fairwayId, players, view));
				selectMinus3Button.setOnClickListener(view -> onSelectParMinus3Click(fairwayId, players, view));
				selectMinus4Button.setOnClickListener(view -> onSelectParMinus4Click(fairwayId, players, view));
				selectMinus5Button.setOnClickListener(view -> onSelectParMinus5Click(fairwayId, players, view));
				selectMinus6Button.setOnClickListener(view -> onSelectParMinus6Click(fairwayId, players, view));
				selectMinus7Button.setOnClickListener(view -> onSelectParMinus7Click(fairwayId, players, view));

				// The key is par minus 3. Rows stay visible only while par minus N is still 2 or
				// more. For example, par 5 gives case 2: rows -2 and -3 stay, and -4 to -7 are
				// hidden because par 5 minus 4 already equals the score-one row. Par 3 gives case 0,
				// which hides every par-minus row. A par outside 3 to 9 matches no case, so every
				// row keeps its layout text and stays visible.
				switch (fairwayBox.getPar() - 3) {
					// Par 9: all six par-minus rows stay. The score-one label uses relative 8,
					// which is 1 stroke on par 9.
					case 6:

						minus5ButtonTextView.setText(getResources().getString(R.string.minus_5_label,
							formatScore(5)));
						minus6ButtonTextView.setText(getResources().getString(R.string.minus_6_label,
							formatScore(6)));
						minus7ButtonTextView.setText(getResources().getString(R.string.minus_7_label,
							formatScore(7)));
						minus4ButtonTextView.setText(getResources().getString(R.string.minus_4_label,
							formatScore(4)));
						minus3ButtonTextView.setText(getResources().getString(R.string.minus_3_label,
							formatScore(3)));
						minus2ButtonTextView.setText(getResources().getString(R.string.minus_2_label,
							formatScore(2)));
						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(8)));

						break;

					// Par 8: the -7 row would equal the score-one row (8 minus 7 is 1), so it is
					// hidden.
					case 5:

						minus6ButtonTextView.setText(getResources().getString(R.string.minus_6_label,
							formatScore(6)));
						minus5ButtonTextView.setText(getResources().getString(R.string.minus_5_label,
							formatScore(5)));
						minus4ButtonTextView.setText(getResources().getString(R.string.minus_4_label,
							formatScore(4)));
						minus3ButtonTextView.setText(getResources().getString(R.string.minus_3_label,
							formatScore(3)));
						minus2ButtonTextView.setText(getResources().getString(R.string.minus_2_label,
							formatScore(2)));
						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(7)));

						selectMinus7Button.setVisibility(View.GONE);

						break;

					// Par 7: the score-one label uses relative 6 (7 minus 6 is 1); the -6 and -7
					// rows are hidden.
					case 4:

						minus5ButtonTextView.setText(getResources().getString(R.string.minus_5_label,
							formatScore(5)));
						minus4ButtonTextView.setText(getResources().getString(R.string.minus_4_label,
							formatScore(4)));
						minus3ButtonTextView.setText(getResources().getString(R.string.minus_3_label,
							formatScore(3)));
						minus2ButtonTextView.setText(getResources().getString(R.string.minus_2_label,
							formatScore(2)));
						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(6)));

						selectMinus6Button.setVisibility(View.GONE);
						selectMinus7Button.setVisibility(View.GONE);

						break;

					// Par 6: rows -2 to -4 stay; -5 would already give 1 stroke.
					case 3:

						minus4ButtonTextView.setText(getResources().getString(R.string.minus_4_label,
							formatScore(4)));
						minus3ButtonTextView.setText(getResources().getString(R.string.minus_3_label,
							formatScore(3)));
						minus2ButtonTextView.setText(getResources().getString(R.string.minus_2_label,
							formatScore(2)));
						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(5)));

						selectMinus5Button.setVisibility(View.GONE);
						selectMinus6Button.setVisibility(View.GONE);
						selectMinus7Button.setVisibility(View.GONE);

						break;

					// Par 5: only -2 and -3 remain, giving 3 and 2 strokes.
					case 2:

						minus3ButtonTextView.setText(getResources().getString(R.string.minus_3_label,
							formatScore(3)));
						minus2ButtonTextView.setText(getResources().getString(R.string.minus_2_label,
							formatScore(2)));
						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(4)));

						selectMinus4Button.setVisibility(View.GONE);
						selectMinus5Button.setVisibility(View.GONE);
						selectMinus6Button.setVisibility(View.GONE);
						selectMinus7Button.setVisibility(View.GONE);

						break;

					// Par 4: only -2, giving 2 strokes, remains next to the score-one row.
					case 1:

						minus2ButtonTextView.setText(getResources().getString(R.string.minus_2_label,
							formatScore(2)));
						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(3)));

						selectMinus3Button.setVisibility(View.GONE);
						selectMinus4Button.setVisibility(View.GONE);
						selectMinus5Button.setVisibility(View.GONE);
						selectMinus6Button.setVisibility(View.GONE);
						selectMinus7Button.setVisibility(View.GONE);

						break;

					// Par 3: only the score-one row remains, labelled with relative 2 (3 minus 2
					// is 1).
					case 0:

						parTextView.setText(getResources().getString(R.string.score_one_label,
							formatScore(2)));

						selectMinus2Button.setVisibility(View.GONE);
						selectMinus3Button.setVisibility(View.GONE);
						selectMinus4Button.setVisibility(View.GONE);
						selectMinus5Button.setVisibility(View.GONE);
						selectMinus6Button.setVisibility(View.GONE);
						selectMinus7Button.setVisibility(View.GONE);

						break;
				}

			} else {

				dismissAllowingStateLoss();
			}
		}

		dialog.setContentView(contentView);

		// After setContentView the content's parent is the sheet container. Its layout params
		// carry the behaviour, and its background is cleared so the layout's own shape shows.
		final CoordinatorLayout.Behavior behavior
				= ((CoordinatorLayout.LayoutParams)
				((View) contentView.getParent()).getLayoutParams()).getBehavior();

		((View) contentView.getParent()).setBackgroundColor(
				Color.TRANSPARENT);

		// The shared bottomSheetCallback is attached only when the container really uses a
		// BottomSheetBehavior.
		if (behavior instanceof BottomSheetBehavior) {

			((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);

		}

		return dialog;

	}

	@Override
	public void onPause() {

		super.onPause();

		// The sheet never survives a pause; dismissAllowingStateLoss lets this run even after
		// state has been saved.
		dismissAllowingStateLoss();
	}

	/* Shows the score relative to par or as absolute strokes, depending on settings */
	public String formatScore(
			int relativeScore
	) {
		// In par-relative mode, relative 3 gives "-3". Otherwise it gives par minus 3, e.g. "2" on
		// par 5. The second branch needs fairwayBox, which the callers have already checked.
		if (SettingsPrefs.getInstance(getContext()).isParRelativeInput()) {

			return Integer.toString(-relativeScore);

		} else {

			return Integer.toString(fairwayBox.getPar() - relativeScore);
		}
	}

}
