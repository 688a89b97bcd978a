/*
 * Deletes one game, with its id as a path segment and no response body.
 */
package api;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

public interface GameDeleteApi {
    @DELETE("/rest/game/{id}")
    Call<Void> deleteGame(@Path("id") Integer id);

}
