// Stand-in, not the real Firebase Remote Config: builds a set of config values from a JSON object.
package k6;

import org.json.JSONException;
import org.json.JSONObject;

public class f_2 {
    /** The values, by key. */
    public JSONObject a = new JSONObject();

    public g_2 a() throws JSONException {
        return new g_2(new JSONObject(a.toString()));
    }
}
