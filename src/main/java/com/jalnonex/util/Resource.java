package com.jalnonex.util;

import android.content.Context;

public class Resource {
    /**
     * Id of the resource with this type and name in the app's package, or 0 when there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
