/*
 * Turns the spinner choice in SaySetting into a Tts role code by matching the chosen label, then
 * writes it to SaySetting.role for SaveSettingsListener to store.
 */
package say.zzm.alarmclock;

import android.view.View;
import android.widget.AdapterView;

final class VoiceSelectListener implements AdapterView.OnItemSelectedListener {

	VoiceSelectListener(SaySetting saySetting){
		owner = saySetting;
	}
	private final SaySetting owner;

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		parent.setVisibility(View.VISIBLE);
		// == compares references, and it matches here because the adapter holds the same interned
		// literals that SaySetting.onCreate added. A label not listed here leaves role as it was.
		if (this.owner.voiceAdapter.getItem(position) == "青年男音") {
			this.owner.role = this.owner.ROLE_YOUNG_MALE;
		} else if (this.owner.voiceAdapter.getItem(position) == "标准男音") {
			this.owner.role = this.owner.ROLE_STANDARD_MALE;
		} else if (this.owner.voiceAdapter.getItem(position) == "标准女音") {
			this.owner.role = this.owner.ROLE_STANDARD_FEMALE;
		} else if (this.owner.voiceAdapter.getItem(position) == "成熟男音") {
			this.owner.role = this.owner.ROLE_MATURE_MALE;
		} else if (this.owner.voiceAdapter.getItem(position) == "成熟女音") {
			this.owner.role = this.owner.ROLE_MATURE_FEMALE;
		} else if (this.owner.voiceAdapter.getItem(position) == "可爱童音") {
			this.owner.role = this.owner.ROLE_CHILD;
		}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
