/*
 * Wraps the course endpoints of the server API and turns each HTTP response into local storage
 * updates plus a status code for the caller. Each call runs synchronously through the Retrofit
 * `execute()` method. A 200 with a body is saved into a repository or an in-memory cache. Other
 * non-negative statuses go to `logHttpError`, except for a few expected codes that some methods
 * skip. Most methods report through a callback, with -1 meaning an exception was thrown.
 * `getLayoutMetadata`, `getCourseList` and `getChangedCourses` return their list directly and
 * throw on failure.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.CourseApi;

import okhttp3.ResponseBody;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.course.CourseLayoutRepository;
import app.course.CourseRepository;
import app.course.PlayTimeEstimateRepository;
import app.course.RoutePointRepository;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CourseRecordDataCache;
import fi.pelmeza.data.MemoryBasedScoreDistribution;
import fi.pelmeza.data.dash.AddCourseBody;
import fi.pelmeza.data.dash.ChangeLocationBody;
import fi.pelmeza.data.dash.CourseLocationErrorResponse;
import fi.pelmeza.data.dash.CourseRushBody;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.dash.DashErrorResponse;
import fi.pelmeza.data.dash.DashFairwayRoutePointList;
import fi.pelmeza.data.dash.LayoutRecordModel;
import fi.pelmeza.service.processor.callback.CourseCallback;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseProcessor {

    /**
     * Kept so each method can build its repository on demand; none of the repositories are held
     * between calls.
     */
    private Context context;
    /**
     * Built once in the constructor from the session Retrofit instance, so every call shares the
     * same client.
     */
    private CourseApi api;
    private FirebaseAnalytics analytics;


    /**
     * Can throw whatever `ApiClientProvider.getSessionRetrofit` throws. It also requires the
     * application context to be an `UpsiApplication`, or the cast fails with a
     * `ClassCastException`.
     */
    public CourseProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.api = ApiClientProvider.getSessionRetrofit(context).create(CourseApi.class);
        this.analytics = ((UpsiApplication) context.getApplicationContext()).getAnalytics();
    }

    /**
     * Records an analytics event named "httperror" with the status as a string and the full
     * request URL. The URL is taken from the raw OkHttp response, so callers pass `response.raw()`
     * rather than the Retrofit wrapper.
     */
    private void logHttpError(int status, okhttp3.Response errorBody) {
        String code = Integer.toString(status);
        String resource = errorBody.request().url().toString();

        Bundle bundle = new Bundle();
        bundle.putString("statuscode", code);
        bundle.putString("resource", resource);

        analytics.logEvent("httperror", bundle);
    }

    public void addCourse(AddCourseBody addCourseBody, CourseCallback callback) {
        try {
            // Saves the returned course locally and calls back with the id of its new layout. On a
            // 409 the server error body is parsed so the caller can see the conflicting location.
            // Any exception gives status -1, layout id -1 and a null error.
            Response<DashCourse> response = api.addCourse(addCourseBody).execute();
            DashErrorResponse error = null;

            if (response.code() == 200 && response.body() != null) {
                DashCourse course = response.body();
                long layoutId;

                // Only logs when the request targeted an existing location; the save below happens
                // either way.
                if (addCourseBody.getLocation().getId() != null) {
                    Log.d(getClass().getName(), "New layout created to location id " + addCourseBody.getLocation().getId());
                }

                CourseRepository courseRepository = new CourseRepository(context);
                // The course is persisted before its layouts are read, so the caller finds the new
                // layout already stored when the callback runs.
                courseRepository.saveCourse(course);

                // new layout is the first one on the list
                layoutId = course.getLayouts().get(0).getId();

                // The error argument is null on success; the caller tells success apart by the 200
                // status plus a non-negative layout id.
                callback.onCourseResult(response.code(), layoutId, null);
            } else {
                Log.d(getClass().getName(), "Course add failed " + response.code());
                // Only a 409 conflict carries a parsed error. For every other failure `error`
                // stays null.
                if (response.code() == 409) {
                    ResponseBody errorBody = response.errorBody();
                    // Reading the body as a string consumes it, which is why the same string is
                    // reused for the log line and for parsing.
                    String strBody = errorBody.string();
                    Log.d(getClass().getName(), "Course add failed with " + response.code() + " and body " + strBody);
                    if (strBody != null) {
                        // Error has location id
                        Gson gson = new GsonBuilder().create();
                        try {
                            // Parsed as the location-specific subtype, which is assigned to the
                            // `DashErrorResponse` variable. A malformed body leaves `error` null
                            // but still reaches the callback below.
                            error = gson.fromJson(strBody, CourseLocationErrorResponse.class);
                        } catch (JsonSyntaxException e) {
                            Log.w(getClass().getName(), "Failed to parse error from json " + strBody, e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        Log.d(getClass().getName(), "Course add failed with " + response.code() + " and body string null");
                    }
                }

                // Every failed status, 409 included, is sent to analytics before the callback.
                if (response.code() > -1) {
                    logHttpError(response.code(), response.raw());
                }

                // Layout id -1 marks that no layout was created.
                callback.onCourseResult(response.code(), -1, error);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onCourseResult(-1, -1, null);
        }
    }

    /**
     * User can change the location of the course.
     */
    public void changeLocation(ChangeLocationBody locationBody, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying change course location " + locationBody.getId() + " location");
            // On a 200 the server returns the whole updated course, which replaces the local copy
            // through `saveCourse`.
            Response<DashCourse> response = api.changeLocation(locationBody).execute();

            if (response.code() == 200 && response.body() != null) {
                CourseRepository courseRepository = new CourseRepository(context);
                courseRepository.saveCourse(response.body());
            } else if (response.code() > -1 &&
                       response.code() != 202 &&
                       response.code() != 400 &&
                       response.code() != 404) {
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to change location for course location" + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }

    /**
     * Saves the returned layout with `addLayout`, which here serves to overwrite the stored copy
     * under its new name.
     */
    public void changeLayoutName(Integer layoutId, String newName, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying change layout " + layoutId + " name.");
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", layoutId);
            params.put("name", newName);

            Response<DashCourseLayout> response = api.changeLayoutName(params).execute();

            if (response.code() == 200 && response.body() != null) {
                CourseLayoutRepository layoutRepository = new CourseLayoutRepository(context);
                layoutRepository.addLayout(response.body());
            } else if (response.code() > -1 &&
                    response.code() != 202 &&
                    response.code() != 400 &&
                    response.code() != 404) {
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to change name for layout " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }

    /**
     * Only one direction exists here: the request always targets the private-visibility endpoint
     * with just the layout id.
     */
    public void changeLayoutVisibility(Integer layoutId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying change layout " + layoutId + " visibility to private");

            HashMap<String, Object> params = new HashMap<>();
            params.put("id", layoutId);

            Response<DashCourseLayout> response = api.changeVisibilityPrivate(params).execute();

            if (response.code() == 200 && response.body() != null) {
                CourseLayoutRepository layoutRepository = new CourseLayoutRepository(context);
                layoutRepository.addLayout(response.body());
            } else if (response.code() > -1 &&
                    response.code() != 403 &&
                    response.code() != 404) {
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());
        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to change visibility for layout " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }


    /**
     * The server answers with the whole course, so the rename is stored by saving that course
     * rather than a single location record.
     */
    public void changeLocationName(Integer locationId, String newName, ProcessorCallback callback){
        try {
            Log.d(getClass().getName(), "Trying change location " + locationId + " name.");
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", locationId);
            params.put("name", newName);

            Response<DashCourse> response = api.changeLocationName(params).execute();

            if (response.code() == 200 && response.body() != null) {
                CourseRepository courseRepository = new CourseRepository(context);
                courseRepository.saveCourse(response.body());
            } else if (response.code() > -1 &&
                    response.code() != 202 &&
                    response.code() != 400 &&
                    response.code() != 404) {
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to change name for location " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }

    /**
     * The `date` key is left out of the request entirely when `date` is null. So the server sees
     * either an id alone or an id with a date.
     */
    public void closeLayout(Integer layoutId, String date, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying close layout " + layoutId);

            HashMap<String, Object> params = new HashMap<>();
            params.put("id", layoutId);
            if(date != null) {
                params.put("date", date);
            }
            Response<DashCourseLayout> response = api.closeLayout(params).execute();

            // We save modified layout (it is now closed)
            if (response.code() == 200 && response.body() != null) {
                DashCourseLayout layout = response.body();
                CourseLayoutRepository layoutRepository = new CourseLayoutRepository(context);
                layoutRepository.addLayout(layout);
            } else if (response.code() > -1 &&
                    response.code() != 202 &&
                    response.code() != 404 &&
                    response.code() != 400) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to close layout " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }

    /**
     * Fetches the courses the server reports as closed for a location and stores them all locally.
     * It hands back a flat list of every layout id they contain. For example, two courses with two
     * and one layouts give three ids.
     */
    public void getClosedLayouts(int locationId, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying get closed layouts with id " + locationId);
            Response<List<DashCourse>> response = api.getClosedCourses(locationId).execute();
            // Created before the request so that any non-200 status yields an empty list, not
            // null. Only an exception produces null.
            List<Integer> closedLayoutIds = new ArrayList<>();

            if (response.code() == 200 && response.body() != null) {
                List<DashCourse> courses = response.body();

                // An empty body skips the database write as well as the id collection.
                if(courses != null && courses.size() > 0) {

                    // Save all courses to database
                    CourseRepository courseRepository = new CourseRepository(context);
                    courseRepository.saveAll(courses);

                    for (DashCourse course : courses) {
                        for (DashCourseLayout layout : course.getLayouts()) {
                            closedLayoutIds.add(layout.getId());
                        }
                    }
                }

            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(), closedLayoutIds);

        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to get course with id" + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            // A null object here, as opposed to an empty list, lets the caller tell an exception
            // apart from a server error.
            callback.onResultObject(-1, null);
        }
    }

    /**
     * Either id may be -1 to mean "not given". It is turned into null before the call, so the
     * request is sent without that value rather than with -1.
     */
    public void getPlayTimeEstimate(int locationId, int layoutId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get play time estimate location: " + locationId + " layout: " + layoutId);
            Response<? extends List> response =
                    api.getPlayTimeEstimates(locationId != -1 ? locationId : null,
                            layoutId != -1 ? layoutId : null).execute();

            if (response.code() == 200 && response.body() != null) {
                PlayTimeEstimateRepository repository = new PlayTimeEstimateRepository(context);
                // Saving is handed off through the async repository method. A 200 therefore
                // reaches the callback possibly before the estimates are stored.
                repository.saveEstimatesAsync(response.body());
            } else if (response.code() > -1 ) {
                Log.w(getClass().getName(), "Failed to get play time estimate location: " + locationId + " layout: " + layoutId + " status: " + response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            // Exceptions here are only logged and turned into -1; they are not sent to
            // Crashlytics.
            Log.e(getClass().getName(), "Failed to get play time estimate", e);
            callback.onResult(-1);
        }
    }

    public void getPublicScoreDistribution(int layoutId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get public score distribution on layout " + layoutId);

            Response<? extends List> response =
                    api.getScoreDistribution(layoutId).execute();

            if (response.code() == 200 && response.body() != null) {
                // Kept only in the in-memory singleton keyed by layout id; nothing is written to
                // disk.
                MemoryBasedScoreDistribution.getInstance().setCourseScoreDistributionModel(layoutId, response.body());
            } else if (response.code() > -1 ) {
                Log.w(getClass().getName(), "Failed to get public score distribution layout: " + layoutId + " status: " + response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.e(getClass().getName(), "Failed to get public score distribution", e);
            callback.onResult(-1);
        }
    }

    public void getFriendsRecords(Integer layoutId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get friends records on layout " + layoutId);

            Response<? extends List> response =
                    api.getFriendRecords(layoutId, true).execute();

            // Unlike most methods, a 200 is accepted without a body check, so whatever body
            // arrived is stored in the cache under the layout id.
            if (response.code() == 200) {
                CourseRecordDataCache.getInstance().putFriendsRecords(layoutId, response.body());
            } else if (response.code() > -1) {
                Log.w(getClass().getName(), "Failed to get friends records to layout " + layoutId + " status: " + response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.e(getClass().getName(), "Failed to get friends records", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }

    /**
     * Replaces the stored route points of the given layout with the server's list through
     * `updateRoutePoints`.
     */
    public void getFairwayPoints(int layoutId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get fairway points on layout " + layoutId);
            Response<List<DashFairwayRoutePointList>> response =
                    api.getFairwayPoints(layoutId).execute();

            if (response.code() == 200 && response.body() != null) {
                RoutePointRepository repository = new RoutePointRepository(context);
                repository.updateRoutePoints(layoutId, response.body());
            } else if (response.code() > -1 ) {
                Log.w(getClass().getName(), "Failed to get fairway points for layout layout: " + layoutId + " status: " + response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.e(getClass().getName(), "Failed to get fairway points for layout", e);
            callback.onResult(-1);
        }
    }

    /**
     * A blocking variant that returns the raw metadata list and reports every failure by throwing.
     * A 200 with a null body throws a plain `Exception`. Any other non-negative status throws
     * `ServerAccessException` with `UNEXPECTED_RESPONSE` and that status.
     */
    public List getLayoutMetadata(String mappingId) throws Exception {
        Response<? extends List> response = api.getLayoutMetadata(mappingId).execute();

        if (response.code() == 200) {
            List courses = response.body();
            if (courses == null) {
                throw new Exception("Response with null DashLayoutMetadata received from server " + response);
            }

            return courses;
        } else if (response.code() > -1) {
            Log.w(getClass().getName(), "Failed to get layout metadata " + response.code());
            logHttpError(response.code(), response.raw());
            throw new ServerAccessException(ServerAccessException.ErrorReason.UNEXPECTED_RESPONSE, response.code());
        } else {
            Log.d(getClass().getName(), "Failed to get layout metadata " + response.code());
            throw ServerAccessException.NO_INTERNET_CONNECTION_EXCEPTION;
        }
    }

    /**
     * The `save` flag decides whether the fetched course is also persisted. Either way the caller
     * receives the course object, or null on any failure, along with the status.
     */
    public void getLayout(Integer layoutId, boolean save, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying get layout " + layoutId);
            // Asks for the course by layout id, so the result is the full course that contains
            // this layout.
            Response<DashCourse> response = api.getCourse(layoutId).execute();
            DashCourse course = null;

            if (response.code() == 200 && response.body() != null) {
                Log.d(getClass().getName(), "Get layout with id " + layoutId + " successfully");
                course = response.body();

                if(save) {
                    CourseRepository courseRepository = new CourseRepository(context);
                    courseRepository.saveCourse(course);
                }
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }

            callback.onResultObject(response.code(), course);
        } catch(Exception e) {
            Log.d(getClass().getName(), "Failed to get layout with id " + layoutId + " e:" + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-1, null);
        }
    }

    /**
     * Returns the records for one game through the callback. A non-200 status gives an empty list
     * and an exception gives null.
     */
    public void getGameRecords(Integer gameId, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get records for game " + gameId);

            Response<? extends List> response = api.getGameRecords(gameId).execute();
            List records = new ArrayList<>();

            if (response.code() == 200 && response.body() != null) {
                Log.d(getClass().getName(), "Records received for game " + gameId);
                // The body is copied into a fresh list, so the caller never holds the Retrofit
                // body instance itself.
                records.addAll(response.body());

            } else if (response.code() > -1 && response.code() != 404) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(),records);

        } catch(Exception e) {
            Log.e(getClass().getName(), "Failed to get records for game " + gameId, e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-1,null);
        }
    }

    public void getOwnRecords(Integer layoutId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get own records on layout " + layoutId);

            Response<LayoutRecordModel> response = api.getLayoutRecord(layoutId).execute();

            // As with friends records, any 200 is stored without a null check, keyed by layout id
            // in the same cache singleton.
            if (response.code() == 200) {
                CourseRecordDataCache.getInstance().putOwnRecords(layoutId, response.body());
            } else if (response.code() > -1) {
                Log.w(getClass().getName(), "Failed to get own course records for layout " + layoutId + " status: " + response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.e(getClass().getName(), "Failed to get course records", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);
        }
    }

    /**
     * Pages through the initial course list using `limit` and `skip`, passed straight to the API.
     * It follows the same throw rules as `getLayoutMetadata`: a 200 with a null body, a
     * non-negative failure status, or a negative code each throw a different exception.
     */
    public List<DashCourse> getCourseList(Integer limit, Integer skip) throws Exception {
        Response<List<DashCourse>> response = api.getInitCourses(limit, skip).execute();

        if (response.code() == 200) {
            List<DashCourse> courses = response.body();
            if (courses == null) {
                throw new Exception("Response with null DashCourse list received from server " + response);
            }

            return courses;
        } else if (response.code() > -1) {
            Log.w(getClass().getName(), "Failed to get course list " + response.code());
            logHttpError(response.code(), response.raw());
            throw new ServerAccessException(ServerAccessException.ErrorReason.UNEXPECTED_RESPONSE, response.code());

        } else {
            Log.d(getClass().getName(), "Failed to get course list " + response.code());
            throw ServerAccessException.NO_INTERNET_CONNECTION_EXCEPTION;
        }
    }

    /**
     * Like `getCourseList`, but only asks for courses changed relative to `changeTime`, which is
     * forwarded unparsed as a string.
     */
    public List<DashCourse> getChangedCourses(String changeTime, Integer limit, Integer skip) throws Exception {
        Response<List<DashCourse>> response = api.getChangedCourses(changeTime, limit, skip).execute();

        if (response.code() == 200) {
            List<DashCourse> courses = response.body();
            if (courses == null) {
                throw new Exception("Response with null DashCourse changed received from server " + response);
            }

            return courses;
        } else if (response.code() > -1) {
            Log.w(getClass().getName(), "Failed to get course changed " + response.code());
            logHttpError(response.code(), response.raw());
            throw new ServerAccessException(ServerAccessException.ErrorReason.UNEXPECTED_RESPONSE, response.code());

        } else {
            Log.d(getClass().getName(), "Failed to get course changed " + response.code());
            throw ServerAccessException.NO_INTERNET_CONNECTION_EXCEPTION;
        }
    }

    /**
     * Success is a 204 with no body. Any other non-negative status is logged and sent to
     * analytics, and the raw status is passed to the callback in all cases.
     */
    public void reportRush(CourseRushBody rushBody, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying report rush on game " + rushBody.getGame_id() + " layout " + rushBody.getLayout_id());

            Response<Void> response = api.reportRush(rushBody).execute();

            if (response.code() == 204) {
                Log.d(getClass().getName(), "Successfully reported rush on layout " + rushBody.getLayout_id());
            } else if (response.code() > -1) {
                Log.w(getClass().getName(), "Failed to report rush layout " + rushBody.getLayout_id() + " status: " + response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch(Exception e) {
            Log.e(getClass().getName(), "Failed to report rush", e);
            callback.onResult(-1);
        }
    }

}
