/*
 * Shows a RedEnforcement_Detection_State_Sent through PanelRedEnforcementState's reflective table;
 * its constructor type limits which state it accepts.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_State_Sent;

public class PanelRedEnforcementStateSent extends PanelRedEnforcementState {

    public PanelRedEnforcementStateSent(RedEnforcement_Detection_State_Sent state) {
        super(state);
    }
}
