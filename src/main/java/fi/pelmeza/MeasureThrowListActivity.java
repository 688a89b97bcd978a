/*
 * Shows throws in a paged list, either from throw models passed in the intent or restored state,
 * or by asking ThrowWorker for pages and receiving them by broadcast. While the activity is
 * started, the receiver merges each page into the accumulated ThrowList, attaches the signed-in
 * user to every throw and passes the list to the adapter. The scroll listener asks for the next
 * page once the last visible position reaches the pagination boundary. The loadingPage flag blocks
 * further requests until a result arrives. Adding or opening a throw goes through the result
 * launcher: an OK result reloads from page one in full-list mode, or closes the activity when
 * throws were given.
 */
package fi.pelmeza;

import app.adapter.ThrowListAdapter;

import app.dialog.ErrorDialogs;

import app.listener.ThrowListener;

import app.prefs.SettingsPrefs;

import app.prefs.UserSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.dash.ThrowModel;
import fi.pelmeza.data.firebase.UserItem;
import fi.pelmeza.data.pojo.ThrowList;
import fi.pelmeza.service.ThrowWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.List;

public class MeasureThrowListActivity extends BaseProgressActivity implements ThrowListener {
    /**
     * The same key is used for the intent extra and for saved instance state.
     */
    public static final String EXTRA_THROW_MODELS = MeasureThrowListActivity.class.getSimpleName() + "THROW_MODELS";

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ThrowListAdapter adapter;

    private ConstraintLayout addThrowLayout;

    /**
     * Used only for the first page; later pages use the limit that comes back in the pagination
     * fields.
     */
    private final int pageSize = 20;
    /**
     * When non-null the activity is in given-throws mode and never asks the worker for data.
     */
    private ArrayList throwModels;
    private ThrowList throwList;
    /**
     * Set when a next-page request starts and cleared by any result, success or error.
     */
    private boolean loadingPage;

    // Receiver of service results
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing code reads as 0, so it goes to the error dialog like any code other than
            // 200.
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            // Progress and loading state are cleared before the code is checked, so a failed page
            // does not block later scroll-triggered requests.
            showProgressAsync(false);
            adapter.setLoading(false);
            loadingPage = false;

            if (resultCode == 200) {
                if (throwList == null) {
                    throwList = (ThrowList) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                } else {
                    // Keeps the throws loaded so far, takes the new ThrowList with its new
                    // pagination and records, then appends the new page after the old throws; for
                    // example, 20 old plus 20 new gives 40, paged from the newest response.
                    List newThrows = throwList.getThrows_list();
                    throwList = (ThrowList) intent.getSerializableExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                    newThrows.addAll(throwList.getThrows_list());
                    throwList.setThrows_list(newThrows);
                }

                // The throws, season records and record throw all get one UserItem built from the
                // session's id, frame, picture and display name.
                UserSession userSession = UserSession.getInstance(MeasureThrowListActivity.this);
                UserItem user = new UserItem();
                user.setId(userSession.getUserId());
                user.setFrame(userSession.getProfileFrame());
                user.setPic(userSession.getProfilePic());
                user.setScreenname(userSession.getDisplayName());

                for (ThrowModel model : throwList.getThrows_list()) {
                    model.setUser(user);
                }
                for (ThrowModel model : throwList.getSeason_records()) {
                    model.setUser(user);
                }
                // The record throw may be absent, unlike the two lists, which are iterated without
                // a check.
                if (throwList.getRecord_throw() != null) {
                    throwList.getRecord_throw().setUser(user);
                }

                adapter.setThrowList(throwList);
            } else {
                ErrorDialogs.showError(MeasureThrowListActivity.this, resultCode);
            }
        }
    };

    private void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        if (throwModels != null) {
            // Takes the screen name from the first given throw's user, so a non-empty list whose
            // first throw has a user is expected here.
            titleText.setText(getString(R.string.user_throw_history_title, ((ThrowModel) throwModels.get(0)).getUser().getScreenname()));
        } else {
            titleText.setText(R.string.all_throw_history_title);
        }

        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    private void openAddThrow(View view) {
        Intent intent = new Intent(MeasureThrowActivity.newIntent(this));
        launcher.launch(intent);
    }

    // On an OK result, reloads the full list or closes a list opened with given throws
    private void handleActivityResult(ActivityResult result) {
        // Clearing throwList before reloading makes the receiver treat the next result as a first
        // page instead of appending it to stale data.
        if (result.getResultCode() == RESULT_OK && throwModels == null) {
            throwList = null;
            adapter.clearThrowList();
            loadThrowList(pageSize, 1);

        } else if (result.getResultCode() == RESULT_OK) {
            // With given throws there is no worker source to reload from, so the activity closes.
            finish();
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void loadThrowList(int pageSize, int pageNumber) {
        // The result arrives only through resultReceiver, and only while it is registered between
        // onStart and onStop.
        showProgressAsync(true);
        ThrowWorker.getThrowList(this, pageSize, pageNumber);
    }

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, MeasureThrowListActivity.class);
    }

    public static Intent newIntentWithThrowModels(Context packageContext, ArrayList throwModels) {
        Intent intent = new Intent(packageContext, MeasureThrowListActivity.class);
        intent.putExtra(EXTRA_THROW_MODELS, throwModels);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsPrefs sp = SettingsPrefs.getInstance(this);
        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(sp.getThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_measure_throw_list_container);

        // After recreation the saved state is used instead of the intent extras.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                throwModels = (ArrayList) extras.getSerializable(EXTRA_THROW_MODELS);
            }
        } else { // Restored from saved instance state
            throwModels = (ArrayList) savedInstanceState.getSerializable(EXTRA_THROW_MODELS);
        }

        LayoutInflater inflater = getLayoutInflater();
        // The content root is passed only to produce layout params; the view is then added over
        // the container layout with addContentView.
        View view = inflater.inflate(R.layout.activity_measure_throw_list, findViewById(android.R.id.content), false);
        this.addContentView(view, view.getLayoutParams());

        statusView = findViewById(R.id.status_view);
        layoutView = view.findViewById(R.id.layout_view);

        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        addThrowLayout = view.findViewById(R.id.add_throw_info_layout);
        setupToolbar();

        // Progress is shown only in full-list mode, where data still has to load.
        showProgressAsync(throwModels == null);
        adapter = new ThrowListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recView, int dx, int dy) {
                super.onScrolled(recView, dx, dy);

                if (throwList != null) {
                    Integer next_page = throwList.getPagination_next_page();
                    Integer next_limit = throwList.getPagination_next_limit();
                    if (next_page != null && next_limit != null) {
                        // Example: with next_page 2 and next_limit 20, the request fires when the
                        // last visible position is exactly (2 - 1) * 20 = 20.
                        int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                        if (!loadingPage && visibleItemCount == (next_page - 1) * next_limit) {
                            loadingPage = true;
                            loadThrowList(next_limit, next_page);
                        }
                    }
                }
            }
        });

        if (throwModels != null) {
            adapter.setFilteredThrows(throwModels);
        } else if (throwList == null) {
            loadThrowList(pageSize, 1);
        }

        addThrowLayout.setOnClickListener(v -> openAddThrow(v));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Set data for saving state on screen rotation and request for restoring in onCreate
        if (throwModels != null) {
            // Only given throws are saved; in full-list mode a recreated activity loads again from
            // page one.
            outState.putSerializable(EXTRA_THROW_MODELS, throwModels);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        registerReceiver(resultReceiver, new IntentFilter(ThrowWorker.ACTION_THROW_LIST_RESULT));
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onThrowSelected(ThrowModel selectedModel) {
        // Opening a throw uses the same launcher, so an OK result from it also triggers a reload
        // or a finish.
        Intent intent = MeasureThrowActivity.newIntentForThrow(this, selectedModel);
        launcher.launch(intent);
    }

    /**
     * Registered in a field initializer so that registration happens before the activity is
     * started, as the result API requires.
     */
    private final ActivityResultLauncher<Intent> launcher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleActivityResult(result));
}
