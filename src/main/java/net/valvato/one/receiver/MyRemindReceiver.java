/*
 * Broadcast receiver that passes each REMIND broadcast to one RefreshUI callback. Callers get an
 * instance only through registerReceiver, which builds it and registers it on the application
 * context as not exported, so other apps' broadcasts don't reach it.
 */
package net.valvato.one.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.valvato.one.app.ValvatoApp;

public class MyRemindReceiver extends BroadcastReceiver {
	public static final String ACTION = "net.valvato.one.action.REMIND";

	public interface RefreshUI {
		void refreshRemindUI();
	}

	private final RefreshUI mRefreshUI;

	private MyRemindReceiver(RefreshUI refreshUI) {
		mRefreshUI = refreshUI;
	}

	/** Registers on the application, which unregisters it. */
	public static MyRemindReceiver registerReceiver(RefreshUI refreshUI) {
		MyRemindReceiver receiver = new MyRemindReceiver(refreshUI);
		// Registering on the application context rather than the caller's keeps the receiver
		// registered past the screen that holds the callback, until it is unregistered.
		ValvatoApp.getInstance().registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mRefreshUI.refreshRemindUI();
	}
}
