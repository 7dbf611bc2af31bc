/*
 * Forwards every broadcast it receives, unchanged, to a new Kochava ReferralReceiver, so that SDK
 * does all of the referral handling.
 */
package com.norvelix.ludostar.yalla.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.base.ReferralReceiver;

public class KochavaReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new ReferralReceiver().onReceive(context, intent);
	}

}
