/*
 * Adds nothing to Device; only its class tells it apart.
 */
package art.library.model.devices.lpr.red;

import art.library.model.devices.Device;

public class RedEnforcement extends Device {
}
