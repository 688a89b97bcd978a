package app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.UserSession;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.PuttType;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.dash.DashFairway;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.UserBox;
import io.objectbox.BoxStore;

/** A game with players, fairways and scores goes into the ObjectBox store and comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpsiApplication.class)
public class GameRepositoryTest {

    private static DashCourse courseWithLayout(int courseId, int layoutId, int fairwayCount) {
        List<DashFairway> fairways = new ArrayList<>();
        for (int i = 1; i <= fairwayCount; i++) {
            DashFairway fairway = new DashFairway();
            fairway.id = layoutId * 100 + i;
            fairway.number = i;
            fairway.par = 3;
            fairways.add(fairway);
        }
        DashCourseLayout layout = new DashCourseLayout();
        layout.setId(layoutId);
        layout.setName("Main");
        layout.setLength(fairwayCount);
        layout.setCourse_location(courseId);
        layout.setFairways(fairways);
        DashCourse course = new DashCourse();
        course.setId(courseId);
        course.setName("Park");
        course.setLayouts(Collections.singletonList(layout));
        return course;
    }

    private static UserBox user(int gid, String name) {
        UserBox user = new UserBox();
        user.setGId(gid);
        user.setScreenName(name);
        return user;
    }

    @Test
    public void gameWithPlayersFairwaysAndScoresIsSavedAndReadBack() throws Exception {
        UpsiApplication app = (UpsiApplication) RuntimeEnvironment.getApplication();
        BoxStore store = app.getBoxStore();
        assertNotNull(store);
        assertFalse(store.isClosed());
        UserSession.getInstance(app).setUserId(5);

        new CourseRepository(app).saveCourse(courseWithLayout(10, 20, 3));
        NewCourseLayoutBox layout = new CourseLayoutRepository(app).findById(20);
        assertNotNull(layout);

        CreateGameModel model = new CreateGameModel();
        model.setGameMode(GameMode.INDIVIDUAL);
        model.setScoreConfig(ScoreConfig.THROWS);
        model.setStealth_mode(false);
        model.setSelectedPlayers(new ArrayList<>(Arrays.asList(user(5, "Ann"), user(6, "Bob"))));
        GameRepository games = new GameRepository(app);
        long gameId = games.createGame(model, layout, null);

        GameBox game = games.getGameById(gameId);
        assertEquals("NEW", game.getGStatus());
        assertEquals(5, game.getOwner());
        List<PlayerBox> players = game.getPlayers();
        assertEquals(2, players.size());
        List<FairwayBox> fairways = game.getFairways();
        assertEquals(3, fairways.size());
        assertEquals(2, fairways.get(1).getNumber());

        PlayerBox bob = players.get(0).getUsers().get(0).getGId() == 6 ? players.get(0) : players.get(1);
        ScoreRepository scores = new ScoreRepository(app);
        scores.saveNewScore(bob.getId(), fairways.get(1).getId(), 4, false, Arrays.asList(PuttType.C1, PuttType.TI));

        ScoreBox score = scores.findByFairwayAndPlayer(fairways.get(1).getId(), bob.getId());
        assertEquals(Integer.valueOf(4), score.getThrowAmount());
        assertEquals("NEW", score.getGStatus());
        assertEquals(Arrays.asList(PuttType.C1, PuttType.TI), score.getPuttsEnums());
        assertEquals("Bob", score.getPlayerBox().getUsers().get(0).getScreenName());
        assertEquals(1, games.getGameById(gameId).getPlayers().stream()
                .mapToInt(p -> p.getScoresBox().size()).sum());
    }
}
