// Stand-in for AndPermission 1.x (com.yanzhenjie.permission): checks permissions and asks the platform for the
// missing ones through the activity behind the given context; the activity gets the answer.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class AndPermission {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static final class Request {
        private final Context mContext;
        private final List<String> mPermissions = new ArrayList<>();
        private int mRequestCode;

        Request(Context context) {
            mContext = context;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request permission(String[]... groups) {
            for (String[] group : groups) {
                for (String permission : group) {
                    if (!hasPermission(mContext, permission)) {
                        mPermissions.add(permission);
                    }
                }
            }
            return this;
        }

        /** Asks for what is still missing; a context with no activity behind it has no window to ask from. */
        public void start() {
            Context context = mContext;
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity && !mPermissions.isEmpty()) {
                ActivityCompat.requestPermissions((Activity) context, mPermissions.toArray(new String[0]), mRequestCode);
            }
        }
    }
}
