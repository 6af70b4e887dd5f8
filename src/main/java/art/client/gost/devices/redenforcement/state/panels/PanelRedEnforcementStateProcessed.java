/*
 * Shows a RedEnforcement_Detection_State_Processed through PanelRedEnforcementState's reflective
 * table; its constructor type limits which state it accepts.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_State_Processed;

public class PanelRedEnforcementStateProcessed extends PanelRedEnforcementState {

    public PanelRedEnforcementStateProcessed(RedEnforcement_Detection_State_Processed state) {
        super(state);
    }
}
