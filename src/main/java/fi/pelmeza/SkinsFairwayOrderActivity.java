/*
 * Lets the user reorder a skins game's fairways by drag and drop and sends the new order to the
 * backend. onCreate takes the game id from saved state or the launching intent and loads the game
 * through GameRepository. It then fills a HeaderListAdapter with either the saved list or the
 * game's stored order, and ReorderTouchCallback moves items within that list. On confirm, the list
 * is compared with the stored order; if it differs, it is posted as a comma-separated string
 * through GameWorker. The result comes back as a broadcast, received only between onStart and
 * onStop.
 */
package fi.pelmeza;

import app.adapter.HeaderListAdapter;

import app.ui.holder.ReorderTouchCallback;

import app.dialog.ErrorDialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.service.GameWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;

import app.prefs.SettingsPrefs;

import app.course.GameRepository;

/**
 * Arrange game skins fairway playing order.
 */
public class SkinsFairwayOrderActivity extends BaseProgressActivity {
    /**
     * Extra keys are prefixed with the class name; gameIdExtra also keys the id saved in instance
     * state, and orderExtra keys the saved list.
     */
    public static String gameIdExtra = SkinsFairwayOrderActivity.class.getSimpleName()+".GAME_GID";
    public static String orderExtra = SkinsFairwayOrderActivity.class.getSimpleName()+".ORDER";

    private HeaderListAdapter orderAdapter;
    private GameBox game;
    private long gameId;
    private LinearLayoutManager layoutManager;
    private Button confirmButton;

    /**
     * Time of the last accepted confirm click, taken from elapsedRealtime, used for the one-second
     * debounce.
     */
    private long lastClickTime = 0;

    /**
     * Returns the stored order when the game has one: for example, "3,1,2" gives [3,1,2], and
     * every token must parse as an integer or Integer.valueOf throws. Without a stored order, the
     * fairway numbers are listed in the order getFairways returns them.
     */
    private ArrayList getFairwayOrder(GameBox game) {
        ArrayList<Integer> defaultFairwayOrder = new ArrayList<>();
        if (game.getFairway_playing_order() != null){
            // Parse predefined order
            String delimiter = ",";
            String[] order = game.getFairway_playing_order().split(delimiter);

            for (String fw : order){
                defaultFairwayOrder.add(Integer.valueOf(fw));
            }
        }else{
            // Order by fairway numbers
            for (FairwayBox fw : game.getFairways()){
                defaultFairwayOrder.add(fw.getNumber());
            }
        }
        return defaultFairwayOrder;
    }

    /**
     * Compares the adapter's list with the stored order position by position and reports a change
     * at the first mismatch. Stored [1,2,3] against [2,1,3] returns true at position 0; identical
     * lists return false.
     */
    private boolean hasOrderChanged(){
        ArrayList<Integer> order = getFairwayOrder(game);
        int currentNum = 0;
        for (Integer fwNum : (ArrayList<Integer>) orderAdapter.getItems()){
            Integer compareTo = order.get(currentNum);
            if (!compareTo.equals(fwNum)){
                return true;
            }
            currentNum++;
        }

        return false;
    }

    /**
     * Only broadcasts with GameWorker's playing-order result action reach the receiver below.
     */
    private final IntentFilter resultFilter = new IntentFilter(GameWorker.ACTION_FW_PLAYING_ORDER_RESULT);

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result code reads as 0 and takes the error branch.
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);

            // A code of 204 counts as saved: an OK result is set and the activity closes. Any
            // other code hides progress, re-enables confirm so the user can retry, and shows the
            // error for that code.
            if (resultCode == 204){
                // Order saved
                Intent i = new Intent();
                SkinsFairwayOrderActivity.this.setResult(Activity.RESULT_OK, i);
                finish();
            }else{
                showProgressAsync(false);
                confirmButton.setEnabled(true);
                ErrorDialogs.showError(SkinsFairwayOrderActivity.this, resultCode);
            }
        }
    };

    /**
     * Submits the order, ignoring repeated clicks within a second.
     *
     * @param view Clicked view.
     */
    private void onConfirmClick(View view){
        // Prevent multiple clicks
        if (SystemClock.elapsedRealtime()-lastClickTime<1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        submitOrder();
    }

    /**
     * A null id is stored as a null extra and reads back as -1 in onCreate, which finishes the
     * activity.
     */
    public static Intent createIntent(Context context, Long gId){
        Intent i = new Intent(context, SkinsFairwayOrderActivity.class);
        i.putExtra(gameIdExtra, gId);
        return i;
    }

    private void submitOrder(){
        // Create results string
        StringBuilder value = new StringBuilder();
        // Joins the list with commas and no trailing comma; the counter starts at 1, so the last
        // element gets no separator, e.g. [3,1,2] becomes "3,1,2".
        int currentIndex = 1;
        ArrayList<Integer> order = orderAdapter.getItems();
        for (Integer fwNum : order){
            value.append(fwNum);
            if (currentIndex < order.size()){
                value.append(",");
            }
            currentIndex++;
        }
        // Check if order has changed before submitting
        if (hasOrderChanged()){
            // Handle null playing id
            if (game.getGId() == null){
                // A game without a server id cannot be updated, so only a toast is shown and the
                // screen stays open.
                Toast.makeText(SkinsFairwayOrderActivity.this, R.string.SKINS_ORDER_GAME_NOT_SAVED, Toast.LENGTH_LONG).show();
            }else {
                // Show progress and disable confirm button
                showProgressAsync(true);
                // The button stays disabled until the result broadcast arrives; success finishes
                // the activity and failure re-enables it.
                confirmButton.setEnabled(false);
                // Post updated order
                GameWorker.setFairwayPlayingOrder(this, game.getGId(), value.toString());
            }
        }else{
            // An unchanged order closes the screen without setting a result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme depends on whether the billing manager reports an active user.
        setTheme(SettingsPrefs.getInstance(this).getDialogThemeRes(((UpsiApplication)getApplicationContext()).getDataRepository().isActive()));

        // Dialog container layout
        setContentView(R.layout.activity_dialog_container);

        // Inflated against the content view only to get layout params, then added on top of the
        // dialog container layout.
        View contentView = getLayoutInflater().inflate(R.layout.fragment_fairway_order, (ViewGroup) findViewById(android.R.id.content), false);
        addContentView(contentView, contentView.getLayoutParams());

        // statusView and layoutView are not declared in this class and are inherited from the base
        // activity.
        statusView = findViewById(R.id.status);
        layoutView = findViewById(R.id.scorecard);

        // Handle recreate
        if (savedInstanceState != null){
            // Restored state takes priority over the launching intent; -1 marks a missing id.
            gameId = savedInstanceState.getLong(gameIdExtra, -1);
        }else{
            Bundle extras = getIntent().getExtras();
            if (extras != null){
                gameId = extras.getLong(gameIdExtra, -1);
            }
        }

        // A missing id finishes the activity and leaves game null, so the list setup below is
        // skipped.
        if (gameId == -1){
            finish();
        }else{
            game = new GameRepository(SkinsFairwayOrderActivity.this).getGameById(gameId);
        }

        // Game found
        if (game != null){

            // Make sure progress is hidden
            setProgressImmediate(false);

            // RecyclerView
            RecyclerView recyclerView =  findViewById(R.id.rv_fw_order);
            layoutManager = new LinearLayoutManager(this);

            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setLayoutManager(layoutManager);

            // Handle recreate
            if (savedInstanceState == null){
                // A fresh launch starts from the game's stored order; after recreation the list
                // saved in onSaveInstanceState is used, so unconfirmed drags survive.
                orderAdapter = new HeaderListAdapter(this, getFairwayOrder(game));
            }else{
                orderAdapter = new HeaderListAdapter(this, (ArrayList) savedInstanceState.getSerializable(orderExtra));
            }
            recyclerView.setAdapter(orderAdapter);

            // Reorder callback for drag-and-drop
            ItemTouchHelper.Callback callback = new ReorderTouchCallback(orderAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            // Drags edit the adapter's list in place, and submitOrder and onSaveInstanceState both
            // read that same list.
            touchHelper.attachToRecyclerView(recyclerView);

            // Confirm button
            confirmButton = findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this::onConfirmClick);
        }
    }

    // Save instances on orientation change.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // gameId is autoboxed to a Long here and read back with getLong in onCreate.
        outState.putSerializable(gameIdExtra, gameId);
        if (orderAdapter != null){
            outState.putSerializable(orderExtra, orderAdapter.getItems());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only while the activity is started and unregistered in
        // onStop, so result broadcasts sent outside that window are not handled here.
        registerReceiver(resultReceiver, resultFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(resultReceiver);
    }
}
