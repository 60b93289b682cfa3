/* Stand-in for the Facebook SDK's GraphResponse (the real SDK can't be had here): the project only
   receives it; the stand-in GraphRequest passes the answer as the JSONObject next to it. */
package com.facebook;

/**
 * Has no getError or getJSONObject, unlike the real GraphResponse.
 */
public class GraphResponse {
    GraphResponse() {
    }
}
