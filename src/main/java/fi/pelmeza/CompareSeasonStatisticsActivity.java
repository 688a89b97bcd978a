/*
 * Fetches season statistics for the users passed in the launching intent and waits until each
 * user's result has arrived by broadcast. It then merges the results into one year-by-year table
 * and shows comparison line charts on a single pager page. onCreate sends one StatisticsWorker
 * request per user, resultReceiver collects the replies in userStatistics, and once their count
 * matches users the table is filled and the pager refreshed. The table and any partial results
 * survive recreation through the saved bundle. StatisticsChartFragment turns the table into one
 * series per user for games, fairways, throws and average throws per fairway, plus a running
 * average when fewer than three users are compared.
 */
package fi.pelmeza;

import app.common.UserSeasonRecord;
import app.common.YearlyStatsTable;
import app.dialog.ErrorDialogs;
import app.prefs.SettingsPrefs;
import com.github.mikephil.charting.data.LineDataSet;
import app.common.ColorPalette;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.Entry;

import fi.pelmeza.data.pojo.SeasonStatistic;
import fi.pelmeza.data.pojo.SeasonStatistics;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.StatisticsWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.ui.component.TitledChartBox;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompareSeasonStatisticsActivity extends BaseProgressActivity {
	/**
	 * Key for an ArrayList of SimpleUser read in onCreate; the list must be present, because its
	 * size is read without a null check.
	 */
	public static final String EXTRA_USERS = CompareSeasonStatisticsActivity.class.getSimpleName() + ".USERS";
	/**
	 * Bundle key for the merged table; with the ".RESULTS" suffix it also keys the saved per-user
	 * results map.
	 */
	public static final String EXTRA_DATA = CompareSeasonStatisticsActivity.class.getSimpleName() + ".DATA";
	private YearlyStatsTable statistics;
	/**
	 * Raw map from SimpleUser to SeasonStatistics; when its size reaches users.size() the merge
	 * into statistics runs.
	 */
	private Map userStatistics;
	private ArrayList users;
	private ViewPager viewPager;
	private StatisticsPagerAdapter pagerAdapter;
	/**
	 * Matches only the StatisticsWorker result broadcast; resultReceiver is registered with it in
	 * onStart.
	 */
	private final IntentFilter resultFilter = new IntentFilter(StatisticsWorker.STATISTICS_REQUEST_RESULT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme depends on whether the data repository is active, and it is set before
		// setContentView so the layouts inflated below use it.
		setTheme(SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication)getApplicationContext()).getDataRepository().isActive()));
		setContentView(R.layout.activity_statistics);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated against the content root only to get layout params, not attached (false), then
		// added on top of activity_statistics and kept GONE while loading.
		final View contentView = inflater.inflate(R.layout.stats_season_comparison_fragment, (ViewGroup)findViewById(android.R.id.content), false);
		addContentView(contentView, contentView.getLayoutParams());
		contentView.setVisibility(View.GONE);
		statusView = findViewById(R.id.status);
		layoutView = contentView.findViewById(R.id.container);
		statistics = new YearlyStatsTable();
		userStatistics = new HashMap();
		pagerAdapter = new StatisticsPagerAdapter(this.getSupportFragmentManager());
		viewPager = contentView.findViewById(R.id.seasonPager);
		viewPager.setAdapter(pagerAdapter);
		// The user list decides both how many requests are sent and how many results must arrive
		// before merging.
		users = (ArrayList) this.getIntent().getSerializableExtra(EXTRA_USERS);
		if (savedInstanceState == null) {
			// One request per user; replies come back asynchronously through resultReceiver.
			if (users.size() > 0 && statistics.getYearCount() == 0) {
				for (SimpleUser user : (ArrayList<SimpleUser>) users) {
					StatisticsWorker.getSeasonStatistics(this, user);
				}
			}
		} else {
			// On recreation, the table comes from the saved bundle. Results that had not arrived
			// yet are requested again.
			statistics = (YearlyStatsTable) savedInstanceState.getSerializable(EXTRA_DATA);
			// Saved results are merged back only in this branch, so hasUser below skips users
			// whose results were already held.
			Map savedResults = (Map) savedInstanceState.getSerializable(EXTRA_DATA + ".RESULTS");
			if (savedResults != null && savedResults.size() < users.size()) {
				userStatistics.putAll(savedResults);
				for (SimpleUser user : (ArrayList<SimpleUser>) users) {
					if (!hasUser(user)) {
						StatisticsWorker.getSeasonStatistics(this, user);
					}
				}
			} else {
				// With no saved results, or a full set of them, the restored table is shown
				// directly without new requests.
				pagerAdapter.notifyDataSetChanged();
				showProgressAsync(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		// The table is saved only when non-null, so the restore in onCreate can yield null. In
		// that case getCount() reports no pages.
		if (statistics != null) outBundle.putSerializable(EXTRA_DATA, statistics);
		// Always saved, even when empty; the cast holds because onCreate creates the map as a
		// HashMap.
		outBundle.putSerializable(EXTRA_DATA + ".RESULTS", (HashMap) userStatistics);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so result broadcasts sent while the activity is
		// stopped are not delivered here.
		this.registerReceiver(resultReceiver, resultFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.unregisterReceiver(resultReceiver);
	}

	/**
	 * SimpleUser has no equals, so a user is matched by id.
	 */
	private boolean hasUser(SimpleUser user) {
		for (SimpleUser u : (Set<SimpleUser>) userStatistics.keySet()) {
			if (u.getId() == user.getId()) return true;
		}
		return false;
	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code reads as 0 and so goes to the error branch; only 200 counts as
			// success.
			int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
			if (resultCode == 200) {
				SimpleUser user = (SimpleUser) intent.getSerializableExtra(StatisticsWorker.EXTRA_RESULT_USER);
				SeasonStatistics stats = (SeasonStatistics) intent.getSerializableExtra(StatisticsWorker.EXTRA_RESULT_STATISTICS);
				if (hasUser(user)) return;
				userStatistics.put(user, stats);
				// A repeated result for a user already held is dropped above instead of counting
				// twice. Merging starts only once every requested user has a result.
				if (userStatistics.size() == users.size()) {
					// Users are added in the map's key-set order, not in request order.
					for (SimpleUser u : (Set<SimpleUser>) userStatistics.keySet()) {
						statistics.addStatistics(u, (SeasonStatistics)userStatistics.get(u));
					}
					pagerAdapter.notifyDataSetChanged();
					showProgressAsync(false);
				}
			} else {
				ErrorDialogs.showError(CompareSeasonStatisticsActivity.this, resultCode);
			}
		}
	};

	/**
	 * Reads its table only from the fragment arguments, so a recreated fragment can rebuild its
	 * charts without the activity.
	 */
	public static class StatisticsChartFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
		public static StatisticsChartFragment newInstance(YearlyStatsTable statistics) {
			StatisticsChartFragment fragment = new StatisticsChartFragment();
			Bundle args = new Bundle();
			args.putSerializable("statistics", statistics);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Uses getView(), so it only works once onCreateView has returned; it is called only from
		 * the listeners attached there.
		 */
		private void setChartsVisible(boolean visible) {
			((TitledChartBox)getView().findViewById(R.id.games_chart)).setChartVisible(visible);
			((TitledChartBox)getView().findViewById(R.id.fairways_chart)).setChartVisible(visible);
			((TitledChartBox)getView().findViewById(R.id.throws_chart)).setChartVisible(visible);
			((TitledChartBox)getView().findViewById(R.id.avg_throws_chart)).setChartVisible(visible);
		}

		/**
		 * Values of zero or below get no point, so a series can have fewer entries than there are
		 * years.
		 */
		protected void addEntry(YearlyStatsTable table, Map map, int index, SimpleUser user, int value) {
			if (value > 0) {
				ArrayList seriesValues = (ArrayList)map.get(user);
				// The x value counts from the newest index: with 4 years, index 4 gives x 0 and
				// index 1 gives x 3, which matches the order of labels in xAxis.
				seriesValues.add(new Entry(table.getYearCount() - index, value));
				map.put(user, seriesValues);
			}
		}

		// Wraps around the palette when there are more series than colors
		public int getColorForIndex(int n) {
			// Repeated subtraction acts as a modulo: with a 5-color palette, n = 12 becomes 7 and
			// then 2.
			int index = n;
			while (index >= ColorPalette.COLORS.length) {
				index -= ColorPalette.COLORS.length;
			}
			return ColorPalette.COLORS[index];
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.stats_chart_fragment, container, false);
			// The same serialized table the activity passed in newInstance.
			YearlyStatsTable statistics = (YearlyStatsTable) getArguments().getSerializable("statistics");
			Map gamesPlayedSeriesValues = new HashMap();
			Map allFairwaysSeriesValues = new HashMap();
			Map allThrowsSeriesValues = new HashMap();
			Map avgThrowsSeriesValues = new HashMap();
			Map cumulativeSeriesValues = new HashMap();
			ArrayList<String> xAxis = new ArrayList();
			// Year indices are 1-based and walked from getYearCount down to 1, so the xAxis labels
			// come out in that order.
			for (int yearIndex = statistics.getYearCount(); yearIndex > 0; yearIndex--) {
				ArrayList otherStatistics = statistics.getYearStats(yearIndex);
				Iterator it = otherStatistics.iterator();
				while (it.hasNext()) {
					UserSeasonRecord userStats = (UserSeasonRecord) it.next();
					SeasonStatistic yearStatistic = userStats.getStatistic();
					if (yearStatistic != null) {
						SimpleUser user = userStats.getUser();
						// The five lists for a user are created the first time that user has a
						// non-null statistic, so users without any data get no series.
						if (!cumulativeSeriesValues.containsKey(user)) {
							cumulativeSeriesValues.put(user, new ArrayList());
						}
						if (!avgThrowsSeriesValues.containsKey(user)) {
							avgThrowsSeriesValues.put(user, new ArrayList());
						}
						if (!allThrowsSeriesValues.containsKey(user)) {
							allThrowsSeriesValues.put(user, new ArrayList());
						}
						if (!allFairwaysSeriesValues.containsKey(user)) {
							allFairwaysSeriesValues.put(user, new ArrayList());
						}
						if (!gamesPlayedSeriesValues.containsKey(user)) {
							gamesPlayedSeriesValues.put(user, new ArrayList());
						}
						addEntry(statistics, allThrowsSeriesValues, yearIndex, user, yearStatistic.getTotalThrows());
						addEntry(statistics, allFairwaysSeriesValues, yearIndex, user, yearStatistic.getTotalFairways());
						addEntry(statistics, gamesPlayedSeriesValues, yearIndex, user, yearStatistic.getGames());
						// The average comes straight from the statistic; the running average is
						// computed only when that value is present.
						Double avgThrows = yearStatistic.getAvgThrowsForFairway();
						if (avgThrows != null) {
							ArrayList avgThrowValues = (ArrayList)avgThrowsSeriesValues.get(user);
							avgThrowValues.add(new Entry(statistics.getYearCount() - yearIndex, avgThrows.floatValue()));
							avgThrowsSeriesValues.put(user, avgThrowValues);
							ArrayList throwValues = (ArrayList)allThrowsSeriesValues.get(user);
							ArrayList fairwayValues = (ArrayList)allFairwaysSeriesValues.get(user);
							float totalThrows = 0;
							float totalFairways = 0;
							// Sums all throw and fairway points so far, paired by position; for
							// example 60/20 and then 90/30 give 150/50 = 3.0 for the second year.
							for (int i = 0; i < throwValues.size(); i++) {
								totalThrows += ((Entry)throwValues.get(i)).getY();
								totalFairways += ((Entry)fairwayValues.get(i)).getY();
							}
							ArrayList cumulativeValues = (ArrayList) cumulativeSeriesValues.get(user);
							// Placed on the same x as the other points for this year.
							cumulativeValues.add(new Entry(statistics.getYearCount() - yearIndex, totalThrows / totalFairways));
							cumulativeSeriesValues.put(user, cumulativeValues);
						}
					}
				}
				// Each year gets a label even if no user has data for it, which keeps label
				// positions aligned with the x values.
				xAxis.add(String.valueOf(statistics.getYear(yearIndex)));
			}
			int colorIndex = 0;
			ArrayList<LineDataSet> gameSeries = new ArrayList();
			ArrayList<LineDataSet> fairwaySeries = new ArrayList();
			ArrayList<LineDataSet> throwsSeries = new ArrayList();
			ArrayList<LineDataSet> avgThrowSeries = new ArrayList();
			ArrayList<LineDataSet> cumulativeAvgThrowSeries = new ArrayList();
			// Colors follow the key-set order, and each user keeps one color across all four
			// charts.
			for (SimpleUser user : (Set<SimpleUser>) gamesPlayedSeriesValues.keySet()) {
				int color = getColorForIndex(colorIndex);
				LineDataSet gamesSeries = new LineDataSet((List) gamesPlayedSeriesValues.get(user), user.getScreenname());
				gamesSeries.setLineWidth(2f);
				gamesSeries.setCircleColor(color);
				gamesSeries.setColor(color);
				gamesSeries.setValueTextSize(12f);
				LineDataSet fairwaysSeries = new LineDataSet((List) allFairwaysSeriesValues.get(user), user.getScreenname());
				fairwaysSeries.setLineWidth(2f);
				fairwaysSeries.setCircleColor(color);
				fairwaysSeries.setColor(color);
				fairwaysSeries.setValueTextSize(12f);
				LineDataSet totalThrowsSeries = new LineDataSet((List) allThrowsSeriesValues.get(user), user.getScreenname());
				totalThrowsSeries.setLineWidth(2f);
				totalThrowsSeries.setCircleColor(color);
				totalThrowsSeries.setColor(color);
				totalThrowsSeries.setValueTextSize(12f);
				LineDataSet avgSeries = new LineDataSet((List) avgThrowsSeriesValues.get(user), user.getScreenname());
				avgSeries.setLineWidth(2f);
				avgSeries.setCircleColor(color);
				avgSeries.setColor(color);
				avgSeries.setValueTextSize(12f);
				avgThrowSeries.add(avgSeries);
				// The key set holds every user with data, so the running-average series exist only
				// when one or two users are compared.
				if (gamesPlayedSeriesValues.keySet().size() < 3) {
					LineDataSet cumulativeAvgSeries = new LineDataSet((List) cumulativeSeriesValues.get(user), user.getScreenname());
					cumulativeAvgSeries.setLineWidth(2f);
					cumulativeAvgSeries.setCircleColor(color);
					cumulativeAvgSeries.setColor(color);
					cumulativeAvgSeries.setValueTextSize(12f);
					cumulativeAvgThrowSeries.add(cumulativeAvgSeries);
				}
				gameSeries.add(gamesSeries);
				fairwaySeries.add(fairwaysSeries);
				throwsSeries.add(totalThrowsSeries);
				colorIndex++;
			}
			TitledChartBox gamesChart = ((TitledChartBox) view.findViewById(R.id.games_chart));
			gamesChart.setChartData(xAxis, gameSeries);
			TitledChartBox fairwaysChart = view.findViewById(R.id.fairways_chart);
			fairwaysChart.setChartData(xAxis, fairwaySeries);
			TitledChartBox throwsChart = view.findViewById(R.id.throws_chart);
			throwsChart.setChartData(xAxis, throwsSeries);
			TitledChartBox avgChart = view.findViewById(R.id.avg_throws_chart);
			avgChart.setNumberFormat(TitledChartBox.DECIMAL_FORMAT);
			avgChart.setChartData(xAxis, avgThrowSeries);
			// This list stays empty when three or more users are compared.
			avgChart.setCumulativeData(cumulativeAvgThrowSeries);
			((ToggleButton)view.findViewById(R.id.toggle_showhide_graphs)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean showCharts) {
					setChartsVisible(showCharts);
				}
			});
			((SegmentedGroup)view.findViewById(R.id.graphLayoutGroup)).setOnCheckedChangeListener(this);
			return view;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			// The list button hides all four charts and the grid button shows them; other ids are
			// ignored.
			switch (id) {
				case R.id.button_list: {
					setChartsVisible(false);
					break;
				}
				case R.id.button_grid: {
					setChartsVisible(true);
					break;
				}
			}
		}
	}

	public class StatisticsPagerAdapter extends FragmentStatePagerAdapter {
		private StatisticsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The table is null only when a recreation found none in the bundle; otherwise the
			// whole comparison is one page.
			if (statistics != null) {
				return 1;
			}
			return 0;
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			if (pos == 0) {
				return getString(R.string.title_career_stats);
			}
			return String.valueOf(statistics.getYear(pos));
		}

		@Override
		public Fragment getItem(int pos) {
			// The current table is handed over as a fragment argument rather than read later from
			// the activity.
			return StatisticsChartFragment.newInstance(statistics);
		}
	}
}
