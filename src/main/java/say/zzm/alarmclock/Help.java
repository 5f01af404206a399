/*
 * Shows the help text kept in preferences under "d_HELP" in the help layout, green at 27 scaled
 * pixels, and leaves it blank when the key was never stored.
 */
package say.zzm.alarmclock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Help extends Activity {
	private TextView helpText;
    private GlobalData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = (GlobalData) getApplication();
		setContentView(R.layout.help);
		helpText= (TextView) findViewById(R.id.help);
		helpText.setTextColor(android.graphics.Color.GREEN);
		helpText.setTextSize(27);
		helpText.setText(appData.getString("d_HELP",""));
	}

}
