/*
 * Handles push data whose category is "message". The action picks a game or a game plan, the label
 * holds its numeric id and the value holds an order id passed on to MessageNotification. A game
 * comes from GameRepository or, when it is missing there, from the server through GameProcessor,
 * while a game plan always comes from GamePlanProcessor. Messages for the item's thread are then
 * pulled through MessageProcessor, either only those after a stored date or the first 1000. Last,
 * the ActiveThreadState singleton decides whether an open thread view is refreshed by broadcast or
 * a notification is shown.
 */
package fi.pelmeza.service.processor;

import app.state.ActiveThreadState;

import app.notification.MessageNotification;

import app.common.DateUtils;

import android.content.Context;
import android.util.Log;

import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.GameLocDataWrapper;
import fi.pelmeza.data.GameModelDataWrapper;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.service.intent.UpdateGameIntent;
import fi.pelmeza.service.intent.UpdateGamePlanIntent;
import fi.pelmeza.service.intent.UpdateMessageThreadIntent;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Map;

import app.course.GameRepository;
import app.course.MessageRepository;

/**
 * Processor to handle message notifications.
 */
public class MessageNotificationProcessor extends AbstractNotificationProcessor {

    @Override
    public boolean matches(Map bundle) {
        // Comparing from the literal side makes a missing category fail to match instead of
        // throwing.
        return "message".equals(bundle.get(NotificationProcessor.KEY_CATEGORY));
    }

    @Override
    public void process(String type,Map bundle, final Context context) throws IOException, URISyntaxException {

        // process repeats the match check, so a caller must pick the processor with matches first;
        // a mismatch throws IllegalArgumentException.
        if (!matches(bundle)) {
            throw new IllegalArgumentException("Invalid processor for bundle " + bundle);
        }
        // The action value is cast to String and dereferenced, so a bundle without an action
        // throws NullPointerException; unknown actions are only logged.
        if (((String) bundle.get(NotificationProcessor.KEY_ACTION)).equals("gameplan")) {
            handleGamePlanMessage(bundle,context);
        } else if (((String) bundle.get(NotificationProcessor.KEY_ACTION)).equals("game")) {
            handleGameMessage(bundle,context);
        } else {
            Log.d(getClass().getName(), "No implementation to handle bundle " + bundle);
        }
    }
    private void handleGameMessage(Map bundle, Context context) throws IOException, URISyntaxException{

        GameProcessor gp= new GameProcessor(context);
        // Label and value must be decimal strings. For example, label "42" and value "7" give game
        // 42 and order id 7, while "abc" throws NumberFormatException out of process.
        Integer gid = Integer.valueOf(((String) bundle.get(NotificationProcessor.KEY_LABEL)).toString());
        Integer orderId = Integer.valueOf(((String) bundle.get(NotificationProcessor.KEY_VALUE)).toString());
        GameRepository gr = new GameRepository(context);
        GameBox game = gr.findGameByGid(gid);

        // A game not stored locally is fetched first, and processing continues in the callback
        // with the thread taken from the downloaded model rather than from the stored one.
        if (game == null) {

            gp.getGame(gid, false, (resultCode, responseData) -> {
                onGameFetched(context, orderId, gid, resultCode, responseData);
            });
        } else {
            processGameMessage(context,orderId,game.getThread(),new GameLocDataWrapper(game));
        }
    }

     private void onGameFetched(Context context, Integer orderId, Integer gameId, int resultCode, Object responseData) {
        GameModel gameModel = (GameModel) responseData;
        if (resultCode == 200 && gameModel != null) {
            try {
                // A processing failure is only logged; the UpdateGameIntent broadcast below is
                // still sent so views showing games pick up the newly fetched game.
                processGameMessage(context,orderId,gameModel.getThread(),new GameModelDataWrapper(gameModel));
            } catch (IOException | URISyntaxException e) {
                Log.e(getClass().getName(), "Failed to process message", e);
            }
            // Notify views which display game.
            context.sendBroadcast(new UpdateGameIntent());
        } else {
            Log.w(getClass().getName(), "Get game " + gameId + " failed  " + resultCode);
        }
    }

    private void processGameMessage(final Context context,final Integer orderId,final String thread,final GameDataWrapper dataWrapper) throws IOException, URISyntaxException {
        final MessageProcessor mp = new MessageProcessor(context);
        final MessageRepository messageRepository = new MessageRepository(context);
        // The date found for the thread picks the fetch mode. With a date, only newer messages are
        // requested, using the RFC 1123 GMT text form; without one, the thread is loaded from
        // offset 0 with limit 1000.
        Date lastmsg = messageRepository.getLastOtherMessageDate(thread);

        if (lastmsg != null){
            String updateFrom=DateUtils.formatRfc1123Gmt(lastmsg);
            // MessageProcessor runs the request synchronously, so this callback finishes before
            // processGameMessage returns.
            mp.fetchNewMessages(thread, updateFrom, new ProcessorCallback() {
                            @Override
                            public void onResult(int resultCode) {
                                if (resultCode == 200) {
                                    context.sendBroadcast(new UpdateGameIntent());
                                    Log.d(getClass().getName(), "New message for Game: " + dataWrapper.getGId() + " thread: " + resultCode +" thread: "+thread);
                                    ActiveThreadState ats = ActiveThreadState.getInstance();

                                    // With no open thread, or a different open thread, a
                                    // notification is shown; when the open thread equals this one,
                                    // only that thread view is told to refresh.
                                    if (ats.getActiveThread() == null) {
                                        showMessageNotification(context, new MessageNotification(context, orderId,null,thread,dataWrapper));
                                    } else {
                                        if (ats.getActiveThread().equals(thread)) {
                                            context.sendBroadcast(new UpdateMessageThreadIntent(thread));
                                        } else {
                                            showMessageNotification(context, new MessageNotification(context, orderId,null,thread,dataWrapper));
                                        }
                                    }
                                } else {
                                    Log.w(getClass().getName(), "Game " + dataWrapper.getGId() + " fetching failed " + resultCode);
                                }
                            }
                        }
            );
        } else {
            // Handles the outcome the same way as the incremental branch, but for a thread with no
            // stored date yet.
            mp.fetchThreadMessages(thread,0,1000,new ProcessorCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 200) {
                            context.sendBroadcast(new UpdateGameIntent());
                            Log.d(getClass().getName(),"Get 150 message for Game: " + dataWrapper.getGId()  + " thread: " +resultCode+" "+thread);
                            ActiveThreadState ats = ActiveThreadState.getInstance();
                            if (ats.getActiveThread() == null) {
                                showMessageNotification(context, new MessageNotification(context, orderId,null,thread,dataWrapper));
                            } else {
                                if (ats.getActiveThread().equals(thread)) {
                                    context.sendBroadcast(new UpdateMessageThreadIntent(thread));
                                } else {
                                    showMessageNotification(context, new MessageNotification(context, orderId,null,thread,dataWrapper));
                                }
                            }
                        } else {
                            Log.w(getClass().getName(), "Game " + dataWrapper.getGId() + " fetching failed " + resultCode);
                        }
                    }
                }
            );
        }
    }

    private void handleGamePlanMessage(Map bundle, Context context) throws IOException, URISyntaxException{
        GamePlanProcessor g= new GamePlanProcessor(context);
        MessageProcessor mp= new MessageProcessor(context);

        // Label is the game plan id and value is the order id, parsed the same way as in
        // handleGameMessage.
        Integer gameplan = Integer.valueOf(((String) bundle.get(NotificationProcessor.KEY_LABEL)).toString());
        Integer orderId = Integer.valueOf(((String) bundle.get(NotificationProcessor.KEY_VALUE)).toString());

        g.getGamePlan(gameplan, new ProcessorObjectCallback() {

            // onGamePlanThreadFetched and onGamePlanThreadSent behave the same way. On a 200 they
            // notify or refresh depending on whether the open thread equals the plan's thread, and
            // any other code is dropped without a log.
            private void onGamePlanThreadFetched(final Context context, final  Integer orderId,final  DashGamePlanModel gpmodel, final int resultCode){
                if (resultCode == 200) {

                    ActiveThreadState ats = ActiveThreadState.getInstance();
                    if (ats.getActiveThread() == null) {
                        showMessageNotification(context, new MessageNotification(context, orderId,gpmodel,null,null));
                    } else {
                        if (ats.getActiveThread().equals(gpmodel.getThread())) {
                            context.sendBroadcast(new UpdateMessageThreadIntent(gpmodel.getThread()));
                        } else {
                            showMessageNotification(context, new MessageNotification(context, orderId,gpmodel,null,null));
                        }
                    }
                }
            }

            private void onGamePlanThreadSent(final Context context, final Integer orderId,final  DashGamePlanModel gpmodel, final int resultCode){
                if (resultCode == 200) {

                    ActiveThreadState ats = ActiveThreadState.getInstance();
                    if (ats.getActiveThread() == null) {
                        showMessageNotification(context, new MessageNotification(context, orderId,gpmodel,null,null));
                    } else {
                        if (ats.getActiveThread().equals(gpmodel.getThread())) {
                            context.sendBroadcast(new UpdateMessageThreadIntent(gpmodel.getThread()));
                        } else {
                            showMessageNotification(context, new MessageNotification(context, orderId,gpmodel,null,null));
                        }
                    }
                }
            }

            @Override
            public void onResultObject(final int resultCode, final Object responseData) {
                 DashGamePlanModel gpmodel = (DashGamePlanModel) responseData;

                // Both a 200 and a non-null plan model are needed; anything else is only logged
                // and no broadcast is sent.
                if (resultCode == 200 && gpmodel!=null) {
                    MessageRepository messageRepository = new MessageRepository(context);

                    // As for games, a stored date for the plan's thread limits the fetch to newer
                    // messages; otherwise the first 1000 are loaded.
                    Date lastmsg = messageRepository.getLastOtherMessageDate(gpmodel.getThread());

                    if (lastmsg != null) {
                        String updateFrom=DateUtils.formatRfc1123Gmt(lastmsg);
                        Log.d(getClass().getName(), "New message for  GamePlan: " + gameplan + " thread: " + resultCode +" "+gpmodel.getThread()+" date: "+lastmsg);
                        mp.fetchNewMessages(gpmodel.getThread(), updateFrom, new ProcessorCallback() {
                                                    @Override
                                                    public void onResult(int resultCode){
                                                        onGamePlanThreadSent(context,orderId,gpmodel,resultCode);
                                                    }
                                                }
                        );
                    } else {
                        Log.d(getClass().getName(), "Get 150 message for GamePlan: " + gameplan + " thread: " + resultCode+" "+gpmodel.getThread());
                        mp.fetchThreadMessages(gpmodel.getThread(), 0, 1000, new ProcessorCallback() {
                                            @Override
                                            public void onResult(int resultCode){
                                                onGamePlanThreadFetched(context,orderId,gpmodel,resultCode);
                                            }
                                    }
                        );
                    }
                    // Because the message fetch above is synchronous, this game plan broadcast
                    // goes out only after the messages were requested and the notification or
                    // thread refresh was handled.
                    context.sendBroadcast(new UpdateGamePlanIntent(gpmodel));
                } else {
                    Log.w(getClass().getName(), "Game plan " + gameplan + " fetching failed " + resultCode);
                }
            }
        });

    }
}
