/*
 * Shows a RedEnforcement_Detection_State_Revision through PanelRedEnforcementState's reflective
 * table; its constructor type limits which state it accepts.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_State_Revision;

public class PanelRedEnforcementStateRevision extends PanelRedEnforcementState {

    public PanelRedEnforcementStateRevision(RedEnforcement_Detection_State_Revision state) {
        super(state);
    }
}
