/*
 * Shows a short toast saying that using an app for a full twenty seconds can earn points.
 */
package com.pelsaro.allelio.receiver;

import android.content.Context;
import android.widget.Toast;

class ExperienceToastRunnable implements Runnable {
	private final Context context;
	final Thread owner;
	
	ExperienceToastRunnable(Thread owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context, "体验满20秒，可赠送积分", Toast.LENGTH_SHORT).show();
	}

}
