package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity, which no reachable registry serves: the
 * framework's own Activity, which has every member that the screens call.
 */
public class AppCompatActivity extends Activity {
}
