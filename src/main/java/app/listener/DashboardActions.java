package app.listener;

import fi.pelmeza.data.FeedbackForm;

/**
 * Taps on the personal statistics dashboard tiles.
 */
public interface DashboardActions {

    void onButtonClick();

    void onScoreCardClick();

    void onRankingCardClick();

    void openLink(String url);

    void openFeedbackForm(FeedbackForm feedbackForm);

    void openGameHistory();

    void openFairwayDetails();

    void openThrowDetails();

    void openCountries();

    void openLocations();

    void openPlayers();

    void openRatingDetails();
}
