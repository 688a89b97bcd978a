/*
 * Builds the score choices for one fairway from its par, passing the user's par-relative input
 * setting into each NumberScoreOption.
 */
package fi.pelmeza.data;

import android.content.Context;

import fi.pelmeza.data.objectbox.FairwayBox;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsPrefs;

public class FairwayScoreOptions {

    public static List<ScoreOption> getScoreOptions(FairwayBox fairwayBox, Context context) {

        SettingsPrefs prefs = SettingsPrefs.getInstance(context);

        List<ScoreOption> options = new ArrayList<>();
        // Par 1 gets the range 1 to 4.
        if (fairwayBox.getPar() == 1) {

            //Par 1 sckoring
            for (int i = 1; i <= fairwayBox.getPar() + 3; i++) {
                options.add(new NumberScoreOption(i, fairwayBox.getPar(), prefs.isParRelativeInput()));

            }
        } else {


            // Other pars start at par minus one: par 3 gives 2, 3, 4, 5, and par 4 gives 3 to 6.
            for (int i = 1; i <= fairwayBox.getPar() + 2; i++) {
                if (i >= fairwayBox.getPar() - 1) {

                    options.add(new NumberScoreOption(i, fairwayBox.getPar(), prefs.isParRelativeInput()));
                }


            }
        }

        return options;
    }
}
