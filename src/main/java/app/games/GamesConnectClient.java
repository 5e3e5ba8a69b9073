/*
 * Client for the games connect API. A static NativeBridge names the API once per class load, and
 * startSignIn wraps a sign-in step into a call with method key 6737 and submits it.
 */
package app.games;

import android.content.Context;

import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.tasks.Task;

import api.ApiClientBase;
import api.ApiOptions;
import api.ClientSettings;
import app.holder.NativeBridge;
import builder.ClientBuilder;
import calls.CallBuilder;
import client.ClientKey;

public final class GamesConnectClient extends ApiClientBase {
    public static final NativeBridge API;

    static {
        ClientKey clientKey = new ClientKey();
        ClientBuilder clientBuilder = new ClientBuilder(1);
        API = new NativeBridge("GamesConnect.API", clientBuilder, clientKey);
    }

    public GamesConnectClient(Context context, NativeBridge bridge, ApiOptions api, ClientSettings settings) {
        super(context, bridge, api, settings);
    }

    public final Task startSignIn(SignInStepResult stepResult, boolean explicit) {
        CallBuilder builder = new CallBuilder();
        // The operation holds this client, the number 27 and the step result that the call
        // carries.
        builder.operation = new k4_2(this, 27, stepResult);
        builder.methodKey = 6737;
        builder.explicit = explicit;
        CallBuilder call = builder.build();
        // The same explicit flag is set on the builder and also picks the doCall variant: 1 for
        // explicit, 2 otherwise.
        if (explicit) {
            return doCall(1, call);
        }
        return doCall(2, call);
    }
}
