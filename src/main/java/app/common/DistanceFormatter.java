package app.common;

import android.content.Context;
import android.os.Build;

import fi.pelmeza.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Distance texts. A value is given in metres or kilometres; distances under one kilometre are
 * shown in whole metres and longer ones in kilometres with one decimal, in the number format of
 * the app's locale.
 */
public class DistanceFormatter {

    public enum DistanceUnit {
        METER,
        KILOMETRE
    }

    private static final String METRE_SYMBOL = "m";
    private static final String KILOMETRE_SYMBOL = "km";

    /**
     * Like formatDistance, but a missing value gives the "no distance" dash, so the result can be
     * shown as is.
     */
    public static String format(Context context, Number value, DistanceUnit unit) {
        String text = formatDistance(context, value, unit);
        return text != null ? text : context.getString(R.string.live_distance_none);
    }

    /**
     * @return the distance with its unit, such as "85 m" or "12.3 km", or null for a missing value.
     */
    public static String formatDistance(Context context, Number value, DistanceUnit unit) {
        return formatDistanceValue(context, value, unit, true);
    }

    /**
     * @param withUnit false leaves the unit out, for the lower end of a range like "3–10 m".
     * @return the distance text, or null for a missing value.
     */
    public static String formatDistanceValue(Context context, Number value, DistanceUnit unit, boolean withUnit) {
        if (value == null) {
            return null;
        }
        double metres = unit == DistanceUnit.KILOMETRE ? value.doubleValue() * 1000d : value.doubleValue();
        NumberFormat format = NumberFormat.getNumberInstance(locale(context));
        String number;
        String symbol;
        if (Math.abs(metres) < 1000d) {
            format.setMaximumFractionDigits(0);
            number = format.format(Math.round(metres));
            symbol = METRE_SYMBOL;
        } else {
            format.setMinimumFractionDigits(1);
            format.setMaximumFractionDigits(1);
            number = format.format(metres / 1000d);
            symbol = KILOMETRE_SYMBOL;
        }
        return withUnit ? number + " " + symbol : number;
    }

    private static Locale locale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
