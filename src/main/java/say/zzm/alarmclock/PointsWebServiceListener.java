/*
 * Receives point totals from the web service: for response code 0 it truncates the Float to an int
 * and stores it as d_TB_Points_DianJin in globalData when not negative.
 */
package say.zzm.alarmclock;

import com.nd.dianjin.webservice.WebServiceListener;

final class PointsWebServiceListener extends WebServiceListener {
    final SayZzm_AlarmClock_Setting setting;

    PointsWebServiceListener(SayZzm_AlarmClock_Setting setting) {
        this.setting = setting;
    }

    private void savePoints(int what, Float earnedPoints) {
        switch (what) {
            case 0:
                int points = (int) earnedPoints.floatValue();
                if (points >= 0) {
                    this.setting.globalData.setInt("d_TB_Points_DianJin", points);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResponse(int what, Object response) {
        // The cast runs before the switch, so a non-Float response fails for any code.
        Float earnedPoints = (Float) response;
        switch (what) {
            case 0:
                // Example: 12.7 stores 12, while -3.0 is ignored and leaves the old value.
                int varPoints = (int) earnedPoints.floatValue();
                if (varPoints >= 0) {
                    this.setting.globalData.setInt("d_TB_Points_DianJin", varPoints);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
