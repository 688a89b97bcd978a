/*
 * Groups the view holders for disc statistics. It holds an abstract RecyclerView holder base and
 * one concrete holder that shows a stat's value next to its label. The label is looked up as a
 * string resource named by the stat type's translation key.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.DiscStat;

public abstract class DiscStatHolders {

    /**
     * Implements BaseStatHolder to render the given DiscStat to screen.
     */
    public static class DiscStatHolder extends BaseStatHolder {

        private Context context;

        private TextView valueText;
        private TextView labelText;
        private LinearLayout container;

        public DiscStatHolder(View view, Context context) {
            super(view);
            this.context = context;
            valueText = view.findViewById(R.id.discStatValue);
            labelText = view.findViewById(R.id.discStatKey);
            container = view.findViewById(R.id.disc_stats_content);
        }

        /**
         * Static, so it can be used without a holder. The key is resolved as the name of a string
         * resource in the app's package. getIdentifier gives 0 when no such name exists, and
         * getString(0) then throws NotFoundException, which the catch turns into the raw key.
         */
        public static String translateKey(Context context, String key) {
            Resources resources = context.getResources();
            try {
                return resources.getString(resources.getIdentifier(key, "string",
                        context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                // String resource relating to this DiscStat missing. Log error and return the
                // untranslated string.
                Log.e(DiscStatHolders.class.getName(), "Resource with key " + key + " missing", e);
                return key;
            }
        }

        /**
         * Sets the value to valueText and key to labelText.
         */
        public void bind(DiscStat datum, boolean isExpandable) {
            // getValue() must be non-null, because its toString() gives the shown text.
            valueText.setText(datum.getValue().toString());
            labelText.setText(translateKey(context, datum.getType().getTranslationKey()));
            // Only the non-expandable case changes the container's visibility. An expandable bind
            // leaves it as it was.
            if (!isExpandable) {
                container.setVisibility(View.GONE);
            }
        }
    }

    public static abstract class BaseStatHolder extends RecyclerView.ViewHolder {

        public BaseStatHolder(View view) {
            super(view);
        }
    }
}
