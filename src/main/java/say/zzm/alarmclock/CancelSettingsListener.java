/*
 * Negative button of SaySetting's save dialog, which closes the settings screen without writing
 * role or speed.
 */
package say.zzm.alarmclock;

import android.content.DialogInterface;

final class CancelSettingsListener implements
		DialogInterface.OnClickListener {
	CancelSettingsListener(SaySetting saySetting) {
		owner = saySetting;
	}

	private final SaySetting owner;

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.finish();
	}

}
