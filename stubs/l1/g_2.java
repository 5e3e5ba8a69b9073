// Stand-in, not the real Play Billing library: the parameters of a billing flow.
package l1;

import java.util.ArrayList;

import com.google.android.gms.internal.play_billing.e_2;

public final class g_2 {
    public boolean a;
    public String b;
    public String c;
    public androidx.activity.result.i_2 d;
    public e_2 e;
    public ArrayList f;
    public boolean g;
}
