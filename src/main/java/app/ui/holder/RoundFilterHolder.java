/*
 * A row of round-count filter labels whose highlight and click targets depend on a selection mode.
 * setSelection shows the first, fourth and fifth labels in "other" mode and the first four
 * otherwise. It dims every shown label to 0.6, raises the one that matches round to full opacity,
 * and wires each label to listener.sortBy with that label's round count. The current round and
 * active are captured when listeners are set, so setSelection must run again after either changes.
 */
package app.ui.holder;

import app.listener.SortableListener;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

public class RoundFilterHolder extends SimpleHolder {
    private Context context;
    private SortableListener listener;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;
    private TextView fifthLabel;

    public RoundFilterHolder(View view, Context context, SortableListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        firstLabel = view.findViewById(R.id.round_filter_first);
        secondLabel = view.findViewById(R.id.round_filter_second);
        thirdLabel = view.findViewById(R.id.round_filter_third);
        fourthLabel = view.findViewById(R.id.round_filter_fourth);
        fifthLabel = view.findViewById(R.id.round_filter_fifth);
    }

    private Context getContext() {
        return context;
    }

    /**
     * The flag is true only when the tapped option equals the current round and active is false.
     * With round 12 and active false, the first label sends (12, true) and the fourth sends (10,
     * false).
     */
    private void onRoundTwelveClick(int round, boolean active, View view) {
        listener.sortBy(12,((round == 12) && !active));
    }

    private void onRoundTenClick(int round, boolean active, View view) {
        listener.sortBy(10,((round == 10) && !active));
    }

    private void onRoundElevenClick(int round, boolean active, View view) {
        listener.sortBy(11,((round == 11) && !active));
    }

    private void onRoundTwelveAltClick(int round, boolean active, View view) {
        listener.sortBy(12,((round == 12) && !active));
    }

    private void onRoundThirteenClick(int round, boolean active, View view) {
        listener.sortBy(13,((round == 13) && !active));
    }

    private void onRoundFourteenClick(int round, boolean active, View view) {
        listener.sortBy(14,((round == 14) && !active));
    }

    private void onRoundTenAltClick(int round, boolean active, View view) {
        listener.sortBy(10,((round == 10) && !active));
    }

    public void setSelection(int round, boolean active, String roundSelection) {
        // The literal is compared first, so a null roundSelection takes the four-label branch.
        if ("other".equals(roundSelection)) {
            secondLabel.setVisibility(View.GONE);
            thirdLabel.setVisibility(View.GONE);
            fifthLabel.setVisibility(View.VISIBLE);
            firstLabel.setTextColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse));
            fourthLabel.setTextColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse));
            fifthLabel.setTextColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse));

            firstLabel.setAlpha(0.6F);
            fourthLabel.setAlpha(0.6F);
            fifthLabel.setAlpha(0.6F);
            // Round 12 raises the first label and round 11 the fifth. Any other value, 10
            // included, raises the fourth.
            if (round == 12) {
                firstLabel.setAlpha(1F);
            }
            else if (round == 11) {
                fifthLabel.setAlpha(1F);
            }
            else {
                fourthLabel.setAlpha(1F);
            }
            firstLabel.setOnClickListener((v) -> onRoundTwelveClick(round, active, v));
            fourthLabel.setOnClickListener((v) -> onRoundTenClick(round, active, v));
            fifthLabel.setOnClickListener((v) -> onRoundElevenClick(round, active, v));
        }
        else {
            fifthLabel.setVisibility(View.GONE);
            secondLabel.setVisibility(View.VISIBLE);
            thirdLabel.setVisibility(View.VISIBLE);
            firstLabel.setAlpha(0.6F);
            secondLabel.setAlpha(0.6F);
            thirdLabel.setAlpha(0.6F);
            fourthLabel.setAlpha(0.6F);
            // Rounds 12, 13 and 14 raise the first, second and third labels. Any other value
            // raises the fourth, whose tap reports 10.
            if (round == 12) {
                firstLabel.setAlpha(1F);
            }
            else if (round == 13) {
                secondLabel.setAlpha(1F);
            }
            else if (round == 14){
                thirdLabel.setAlpha(1F);
            }
            else {
                fourthLabel.setAlpha(1F);
            }
            firstLabel.setOnClickListener((v) -> onRoundTwelveAltClick(round, active, v));
            secondLabel.setOnClickListener((v) -> onRoundThirteenClick(round, active, v));
            thirdLabel.setOnClickListener((v) -> onRoundFourteenClick(round, active, v));
            fourthLabel.setOnClickListener((v) -> onRoundTenAltClick(round, active, v));
        }
    }
}
