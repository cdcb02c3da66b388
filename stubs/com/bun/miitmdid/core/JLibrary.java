// Stand-in for the MSA device identifier (OAID) SDK entry: no-op.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
