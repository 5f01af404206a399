package say.zzm.alarmclock;

import android.content.DialogInterface;

final class CancelSettingsListener implements
		DialogInterface.OnClickListener {
	CancelSettingsListener(SaySetting paramSaySetting) {
		owner = paramSaySetting;
	}

	private final SaySetting owner;

	/**
	 * Closes without saving. Role and speed changes made on this screen are discarded.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.finish();
	}

}
