package yc.com.rthttplibrary.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's own http library, which is not served: a plain short toast.
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
