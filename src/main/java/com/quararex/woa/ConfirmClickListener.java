/*
 * A dialog button listener that, whatever button was pressed, logs in again with the context,
 * account and password held by the LoginHolder's owner.
 */
package com.quararex.woa;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private LoginHolder holder;

    ConfirmClickListener(LoginHolder loginHolder) {
        holder = loginHolder;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	LoginHelper.login(holder.owner.context, holder.owner.account, holder.owner.password);
    }
}
