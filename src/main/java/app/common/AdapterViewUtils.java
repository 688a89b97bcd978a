/*
 * Display helpers for list and card views: unread-message checks, theme colour lookup, percentage
 * delta text, localized player subtitles, score and scramble labels, and screen-name selection.
 * The name helpers and buildPlayersText share one rule: when UserRepository.findPendingDeleteByGid
 * returns a record for the user's id, only the first word of the screen name is shown, otherwise
 * the whole screen name. buildPlayersText splits the players into the session user and everyone
 * else, then picks a plural-aware resource string by opponent count. Each method is static and
 * stateless apart from the shared percent formatter.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.TypedValue;

import app.course.UserRepository;
import app.prefs.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.firebase.FirebaseGamePlan;
import fi.pelmeza.data.firebase.OtherUser;
import fi.pelmeza.data.firebase.UserItem;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.pojo.SimpleMessage;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.data.pojo.User;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AdapterViewUtils {
    /**
     * Percent formatter with no fraction digits, so 0.125 formats as 13% and 1.0 as 100%.
     */
    private static final NumberFormat PERCENT_FORMAT = NumberFormat.getPercentInstance();
    static {
        PERCENT_FORMAT.setMaximumFractionDigits(0);
        PERCENT_FORMAT.setMinimumFractionDigits(0);
    }

    /**
     * Returns true on the first UNREAD message; with a plan, a message also has to be created
     * strictly after the plan's creation time.
     */
    public static boolean hasUnreadMessages(List<MessageBox> data, FirebaseGamePlan plan) {
        // A null list is logged and treated as having no unread messages.
        if (data == null) {
            Log.w("AdapterViewUtils", "Message list null");
            return false;
        } else {
            for (MessageBox message : data) {
                if( plan != null ) {
                    if ( ( message.getStatus().equals(SimpleMessage.MessageStatus.UNREAD.getRawString()) ) &&
                            ( message.getCreated().getTime() > DateUtils.parseOffsetDateTime(plan.getCreated()).getTime() ) ) {
                        return true;
                    }
                }
                else {
                    if (message.getStatus().equals(SimpleMessage.MessageStatus.UNREAD.getRawString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Resolves attribute id against the context's theme and returns its colour, or 0 when the
     * attribute does not resolve to one.
     */
    public static int getThemeColor(Context context, int id) {
        TypedValue tv = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(tv.data, new int[] { id });
        int color = a.getColor(0, 0);
        // TypedArray instances are pooled, so it must be recycled after reading.
        a.recycle();
        return color;
    }

    public static String formatScoreDelta(Context context, boolean includePositiveSign, Double value) {
        String placeholder = context.getString(R.string.score_placeholder);
        return formatDelta(placeholder, includePositiveSign, value);
    }

    /**
     * A null value gives the placeholder unchanged. Values strictly between zero and ±1% are
     * clamped so they never print as 0%: 0.004 with the sign gives "<+1%", and -0.004 gives
     * ">-1%".
     */
    public static String formatDelta(String placeholder,  boolean includePositiveSign, Double value) {
        String output = placeholder;
        // The "+" is only added for strictly positive values; zero and negatives get no extra
        // sign.
        String sign = (includePositiveSign && value != null && value > 0) ? "+" : "";
        if (value != null) {
            if (value > 0 && value < 0.01) {
                output = "<" + sign + PERCENT_FORMAT.format(0.01f);
            }
            else if (value < 0 && value > -0.01) {
                output = ">" + sign + PERCENT_FORMAT.format(-0.01f);
            }
            else {
                // Ordinary case, for example 0.25 with the sign gives "+25%".
                output = sign + PERCENT_FORMAT.format(value);
            }
        }
        return output;
    }

    /**
     * Builds a subtitle naming the other players. Example: the session user plus three others
     * gives opponentsOthers = 2, so the result names the first opponent and a plural "2 others".
     * Without the session user, four players give the first two names plus "2 others". Any
     * NullPointerException is reported and turned into "???".
     */
    public static CharSequence buildPlayersText(List<TotalScore> scores, Context context) {
        try {
            Integer userGid = UserSession.getInstance(context).getUserId();
            User selfUser = null;
            List<User> opponents = new ArrayList<>();
            for (TotalScore score : scores) {
                // Scores with no user list contribute nobody.
                if(score.getUsers()!=null){
                    for (User player : score.getUsers()) {
                        // Players are matched against the session user's id; every non-matching
                        // player, including duplicates, is counted as an opponent.
                        if (player.getId().equals(userGid)) {
                            selfUser = player;
                        } else {
                            opponents.add(player);
                        }
                    }
                }
            }
            int opponentsOthers;
            Resources res = context.getResources();
            if (selfUser != null) {
                // Only the session user is present.
                if (opponents.size() == 0) {
                    return res.getString(R.string.subtitle_myself);
                }
                if (opponents.size() == 1) {
                    String one = userFirstName(context, opponents.get(0));
                    return res.getString(R.string.subtitle_one, one);
                }
                // Opponents beyond the first, for example 3 opponents gives 2.
                opponentsOthers = opponents.size() - 1;
                if (opponentsOthers == 1) {
                    String first = userFirstName(context, opponents.get(0));
                    String second = userFirstName(context, opponents.get(1));
                    return res.getString(R.string.subtitle_second, first, second);
                }
                String first = userFirstName(context, opponents.get(0));
                String others = res.getQuantityString(R.plurals.others, opponentsOthers, opponentsOthers);
                return res.getString(R.string.subtitle_second, first, others);
            } else if (opponents.size() == 0) {
                // No players were found at all.
                return "???";
            } else if (opponents.size() == 1) {
                String one = userFirstName(context, opponents.get(0));
                return res.getString(R.string.subtitle_two, one);
            } else if (opponents.size() == 2) {
                String first = userFirstName(context, opponents.get(0));
                String second = userFirstName(context, opponents.get(1));
                return res.getString(R.string.subtitle_three, first, second);
            } else {
                // Opponents beyond the first two, for example 4 opponents gives 2.
                opponentsOthers = opponents.size() - 2;
                if (opponentsOthers == 1) {
                    String one = userFirstName(context, opponents.get(0));
                    String two = userFirstName(context, opponents.get(1));
                    String three = userFirstName(context, opponents.get(2));
                    return res.getString(R.string.subtitle_four, one, two, three);
                }
                String one = userFirstName(context, opponents.get(0));
                String two = userFirstName(context, opponents.get(1));
                String others = res.getQuantityString(R.plurals.others, opponentsOthers, opponentsOthers);
                return res.getString(R.string.subtitle_four, one, two, others);
            }
        } catch (NullPointerException e) {
            StringBuilder sb = new StringBuilder();
            for (TotalScore score : scores) {
                // Builds a diagnostic line per score with its player, screen name and user ids, so
                // the report can identify the bad data.
                sb.append("PId: ").append(score.getPlayerGId())
                        .append(" Sn: ").append(score.getScreenname())
                        .append(" UId: ").append(score.getUserId()).append(",");

            }
            Exception ex = new Exception("Error on players data: " + sb);
            // Keeps the original stack trace on the reported wrapper exception.
            ex.setStackTrace(e.getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "???";
        }
    }

    /**
     * SKINS and MATCH_PLAY have their own labels; every other value falls back to the stroke-play
     * label. A null config throws NullPointerException from the switch.
     */
    public static String scoreConfigLabel(Context context, ScoreConfig config) {
        Resources res = context.getResources();
        switch (config) {
            case SKINS:
                return res.getString(R.string.score_config_skins);
            case MATCH_PLAY:
                return res.getString(R.string.score_config_match_play);
            default:
                return res.getString(R.string.score_config_stroke_play);
        }
    }

    /**
     * Values not listed here give an empty string.
     */
    public static String scrambleConfigLabel(Context context, ScrambleConfig config) {
        Resources res = context.getResources();
        switch (config) {
            case BEST:
                return res.getString(R.string.scramble_config_best);
            case WORST:
                return res.getString(R.string.scramble_config_worst);
            case BESTWORSTMIX:
                return res.getString(R.string.scramble_config_bested);
            case ALTERNATE:
                return res.getString(R.string.scramble_config_alternate);
            default:
                return "";
        }
    }

    /**
     * A null user or a user id of -1 skips the repository lookup and returns the full screen name,
     * or "Unknown?" for a null user.
     */
    public static String firstName(Context context, OtherUser otherUser) {
        UserRepository userRepository = new UserRepository(context);
        Object deleted = null;
        if (otherUser != null && otherUser.getUserId() != -1L) {
            Long userId = otherUser.getUserId();
            // The long id is narrowed to int for the repository lookup.
            int gid = Long.valueOf(userId).intValue();
            deleted = userRepository.findPendingDeleteByGid(gid);
        }
        if (deleted != null) {
            if (otherUser.getScreenname() != null) {
                // Use the first word of the screen name
                String[] words = otherUser.getScreenname().split(" ");
                if (words.length > 0) {
                    // A name of only spaces splits into an empty array and takes the "Unknown"
                    // branch below.
                    return words[0];
                } else {
                    return "Unknown";
                }
            } else {
                // We didn't get any name to parse
                return "Unknown?";
            }
        }
        if (otherUser != null) {
            return otherUser.getScreenname();
        } else {
            return "Unknown?";
        }
    }

    /**
     * Same rule as firstName, but for UserItem, whose id is passed to the repository without
     * conversion and is looked up only when non-null.
     */
    public static String firstNameOf(Context context, UserItem user) {
        UserRepository userRepository = new UserRepository(context);
        Object deleted = null;
        if (user != null) {
            if (user.getId() != null) {
                deleted = userRepository.findPendingDeleteByGid(user.getId());
            }
        }
        if (deleted != null) {
            if (user.getScreenname() != null) {
                // Use the first word of the screen name
                String[] words = user.getScreenname().split(" ");
                if (words.length > 0) {
                    return words[0];
                } else {
                    return "Unknown";
                }
            } else {
                // We didn't get any name to parse
                return "Unknown?";
            }
        }
        if (user != null) {
            return user.getScreenname();
        } else {
            return "Unknown?";
        }
    }

    /**
     * The user must be non-null; a user with a null id skips the lookup and gets the full screen
     * name.
     */
    public static String userFirstName(Context context, User user) {

        if (user.getId() != null) {
            UserRepository userRepository = new UserRepository(context);
            Object deleted = userRepository.findPendingDeleteByGid(user.getId());
            if (deleted != null) {
                if (user.getScreenname() != null) {
                    // Use the first word of the screen name
                    String[] words = user.getScreenname().split(" ");
                    if (words.length > 0) {
                        return words[0];
                    } else {
                        return "Unknown";
                    }
                } else {
                    // We didn't get any name to parse
                    return "Unknown?";
                }
            } else {
                return user.getScreenname();
            }
        } else {
            return user.getScreenname();
        }
    }

    /**
     * Returns true exactly when the repository holds a pending-delete record for the user's id;
     * user must be non-null.
     */
    public static boolean isUserSaved(Context context, UserItem user) {
        boolean userSaved = false;
        UserRepository userRepository = new UserRepository(context);
        Object deleted = userRepository.findPendingDeleteByGid(user.getId());
        if (deleted != null) {
            userSaved = true;
        }
        return userSaved;
    }
    /**
     * SimpleUser variant of isUserSaved with the same rule.
     */
    public static boolean isSimpleUserSaved(Context context, SimpleUser user) {
        boolean userSaved = false;
        UserRepository userRepository = new UserRepository(context);
        Object deleted = userRepository.findPendingDeleteByGid(user.getId());
        if (deleted != null) {
            userSaved = true;
        }
        return userSaved;
    }
}
