/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * One endpoint: gets the decoded request, returns the answer's "data" (or throws ApiError).
 */
package standin.server;

import com.google.gson.JsonElement;

public interface ApiHandler {
    JsonElement handle(ApiRequest r);
}
