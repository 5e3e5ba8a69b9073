// Stand-in, not the real Firebase Remote Config: a set of config values.
package k6;

import org.json.JSONObject;

public class g_2 {
    final JSONObject configs;

    g_2(JSONObject configs) {
        this.configs = configs;
    }

    public static f_2 c() {
        return new f_2();
    }
}
