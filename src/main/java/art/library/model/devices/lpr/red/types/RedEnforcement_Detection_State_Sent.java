/*
 * When a detection was sent; State holds one of these.
 */
package art.library.model.devices.lpr.red.types;

import java.util.Date;

public class RedEnforcement_Detection_State_Sent {

    public Date timestamp;
}
