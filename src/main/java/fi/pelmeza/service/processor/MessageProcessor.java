/*
 * Reads and posts chat messages through a Retrofit MessageThreadApi built on the default client.
 * Each method calls execute(), so it blocks its thread and invokes its callback before returning.
 * Downloaded threads are handed to MessageRepository.saveThreadAsync. A non-200 status is logged
 * as an analytics "httperror" event, while exceptions are only written to Logcat and reported as
 * result code -1.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.MessageThreadApi;


import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.pojo.SimpleMessage;
import fi.pelmeza.data.pojo.SimpleMessageThread;
import fi.pelmeza.service.processor.callback.MessageCallback;
import fi.pelmeza.service.processor.callback.ProcessorCallback;

import retrofit2.Response;

import app.prefs.UserSession;

import app.course.MessageRepository;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Basic interface for API communication
 */
public class MessageProcessor {

    private Context context;
    private MessageThreadApi messageApi;
    private FirebaseAnalytics analytics;

    public MessageProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.messageApi = ApiClientProvider.getDefaultRetrofit(context).create(MessageThreadApi.class);
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Sends the same analytics event as the other processors: the status code as text plus the
     * request URL from the raw OkHttp response.
     */
    private void reportHttpError(int code, okhttp3.Response response) {
        String scode = Integer.toString(code);
        String url = response.request().url().toString();

        Bundle bundle = new Bundle();
        bundle.putString("statuscode", scode);
        bundle.putString("resource", url);
        analytics.logEvent("httperror", bundle);
    }

    /**
     * Loads a page of a thread; offset and limit go to the server unchanged, and the callers in
     * this package pass 0 and 1000.
     */
    public void fetchThreadMessages(String thread,Integer offset,Integer limit, final ProcessorCallback callback){
        Response<SimpleMessageThread> response;
        try {
            response = messageApi.getMessageThread(thread,offset,limit).execute();
            if (response.code() == 200) {
                SimpleMessageThread messages = response.body();
                MessageRepository msgRepo = new MessageRepository(context);
                msgRepo.saveThreadAsync(messages);
                Log.d(this.getClass().getName(),"Messages "+messages.getKey()+" get successful with "+messages.getMessages().size()+" messages");
            } else if (response.code() > -1) {
                this.reportHttpError(response.code(),response.raw());

            }
            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get Messages", e);

            callback.onResult(-1);
        }

    }
    /**
     * updateFrom is passed to the server as given, e.g. the text DateUtils.formatRfc1123Gmt
     * produces in MessageNotificationProcessor.
     */
    public void fetchNewMessages(String thread,String updateFrom, final ProcessorCallback callback){
        Response<SimpleMessageThread> response;
        try {
            response = messageApi.getNewMessages(thread,updateFrom).execute();
            if (response.code() == 200) {
                SimpleMessageThread messages = response.body();
                MessageRepository msgRepo = new MessageRepository(context);
                msgRepo.saveThreadAsync(messages);
            } else if (response.code() > -1) {
                this.reportHttpError(response.code(),response.raw());

            }
            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get New Messages", e);
            callback.onResult(-1);
        }

    }
    public void sendMessage(MessageBox message, final MessageCallback callback){
        Response<SimpleMessage> response;
        SimpleMessage uploadedMessage=null;
        try {
            UserSession session = UserSession.getInstance(context);
            // Only the thread key, the current session's user id and the text are sent; the two
            // other parameters are null.
            response = messageApi.postMessage(message.getThreadKey(),null,session.getUserId(),null, message.getText()).execute();
            if (response.code() == 200) {
                uploadedMessage = response.body();
            } else if (response.code() > -1) {
                this.reportHttpError(response.code(),response.raw());

            }
            // The callback always gets the local message back, paired with the server's copy on a
            // 200 and null otherwise, which lets it tie the result to the stored MessageBox.
            callback.onMessageUploaded(response.code(),message,uploadedMessage);
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to send message", e);
            callback.onMessageUploaded(-1,message,null);
        }
    }
}
