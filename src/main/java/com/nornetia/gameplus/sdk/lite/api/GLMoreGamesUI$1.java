package com.nornetia.gameplus.sdk.lite.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.nornetia.gameplus.util.ResourceUtil;

final class GLMoreGamesUI$1 extends Handler {
	GLMoreGamesUI$1(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 0:
			// The entry view is inflated once and reused across calls.
			if (GLMoreGamesUI.entryView == null) {
				LayoutInflater inflater = LayoutInflater.from(GLMoreGamesUI.hostActivity);
				GLMoreGamesUI.entryView = inflater.inflate(
						ResourceUtil.getLayoutId(GLMoreGamesUI.hostActivity, "gl_moregame"), null);
			}
			// Removed first so it can be added again with the new params, since a view that has a
			// parent cannot be added again.
			GLMoreGamesUI.removeEntry();
			// The click opens the dialog for whatever hostActivity is stored at click time.
			if (GLMoreGamesUI.entryView.getParent() == null) {
				GLMoreGamesUI.entryView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GLMoreGamesUI.show(GLMoreGamesUI.hostActivity);
					}
				});
			}
			GLMoreGamesUI.hostActivity.addContentView(GLMoreGamesUI.entryView, GLMoreGamesUI.entryParams);
			break;
		}
	}
}
