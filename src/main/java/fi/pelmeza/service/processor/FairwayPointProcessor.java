/*
 * Sends one fairway point to the server as a single-element array. It only logs the outcome:
 * nothing is stored and nothing is returned to the caller. A status other than 201 is logged at
 * debug level, and an `IOException` is caught and logged. Other exceptions are not caught and
 * propagate to the caller.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.FairwayPointApi;

import android.content.Context;
import android.util.Log;

import fi.pelmeza.data.dash.DashFairwayPointModel;

import retrofit2.Response;

import java.net.URISyntaxException;
import java.io.IOException;

public class FairwayPointProcessor {
    private Context context;
    private FairwayPointApi api;

    public FairwayPointProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;

        // Create retrofit context
        this.api = ApiClientProvider.getSessionRetrofit(context)
                .create(FairwayPointApi.class);
    }

    public void addFairwayPoint(long fairwayId, double lat, double lng, String type) {
        try {
            DashFairwayPointModel fairwayPoint = new DashFairwayPointModel(fairwayId, lat, lng, type);
            Log.d(getClass().getName(), "Trying to add fairway point with fairway id: " + fairwayPoint.getFairwayId() + " lat: " + fairwayPoint.getLat() + " lng: " + fairwayPoint.getLng() + " type: " + fairwayPoint.getType());
            // The endpoint takes an array, so even one point is wrapped.
            DashFairwayPointModel[] points = new DashFairwayPointModel[1];
            points[0] = fairwayPoint;
            Response<Void> response = api.postFairwayPoints(points).execute();
            Log.d(getClass().getName(), "Got response: " + response);

            if (response.code() != 201 && response.code() > -1) {
                Log.d(getClass().getName(), "Response code not good: " + response.code());
            }
        } catch (IOException e) {
            Log.d(getClass().getName(), "Error in processor: " + e);
        }
    }
}
