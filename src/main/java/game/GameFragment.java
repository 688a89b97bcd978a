/*
 * Base class for game screens: it holds the current game id and keeps it across recreation through
 * the saved state. It also checks that the host implements ScoreListener and creates the
 * repositories and billing manager that subclasses use.
 */
package game;

import app.listener.ScoreListener;

import billing.BillingManager;

import android.content.Context;
import android.os.Bundle;

import fi.pelmeza.BaseAnalyticsFragment;
import fi.pelmeza.UpsiApplication;

import app.course.CourseLayoutRepository;
import app.course.FairwayRepository;
import app.course.GameRepository;
import app.course.PlayerRepository;
import app.course.ScoreRepository;
import app.course.UserRepository;

public class GameFragment extends BaseAnalyticsFragment {
    public static final String GAME_ID_KEY = GameFragment.class.getName() + "GAME_ID";

    /**
     * Set by subclass factories such as CourseRushFragment.newInstance, or restored in onCreate.
     */
    protected long gameId;
    protected ScoreListener listener;

    protected long lastUpdate = 0;

    protected CourseLayoutRepository gameDataRepo;
    protected UserRepository eventRepo;
    protected PlayerRepository playerRepo;
    protected GameRepository scoreRepo;
    protected ScoreRepository courseRepo;
    protected FairwayRepository estimateRepo;
    protected BillingManager repository;

    /**
     * The cast fails at attach time, so a host without ScoreListener is rejected before any
     * callback is needed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ScoreListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GameFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState != null) {
            // Restored only when a saved state exists, and a missing key gives -1; on first
            // creation the value set by the factory is kept.
            gameId = savedState.getLong(GAME_ID_KEY, -1);
        }
        // Each repository is built on hostActivity, so subclasses can use them from onCreate
        // onwards.
        gameDataRepo = new CourseLayoutRepository(hostActivity);
        eventRepo = new UserRepository(hostActivity);
        playerRepo = new PlayerRepository(hostActivity);
        scoreRepo = new GameRepository(hostActivity);
        courseRepo = new ScoreRepository(hostActivity);
        estimateRepo = new FairwayRepository(hostActivity);
        repository = ((UpsiApplication)hostActivity.getApplicationContext()).getDataRepository();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(GAME_ID_KEY, gameId);
    }

}
