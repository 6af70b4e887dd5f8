/*
 * Converts a detection's red time from milliseconds to seconds; 2500 gives 2.5.
 */
package art.client.gost.devices.redenforcement;

import art.library.model.devices.lpr.red.types.RedEnforcement_Detection;

public class TableRedEnforcementDetection {

    public static double convertMillisToSeconds(RedEnforcement_Detection detection) {
        return detection.redTime / 1000.0;
    }
}
