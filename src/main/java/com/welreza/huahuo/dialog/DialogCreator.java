/*
 * Contract for building a managed dialog from a context and an action-specific payload.
 */
package com.welreza.huahuo.dialog;

import android.content.Context;

import com.welreza.huahuo.dialog2.ManagedDialog;

public interface DialogCreator {
    ManagedDialog createDialog(Context ctx, DialogPayload payload);
}
