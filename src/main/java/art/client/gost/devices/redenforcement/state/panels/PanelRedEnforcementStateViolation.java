/*
 * Shows a RedEnforcement_Detection_State_Violation through PanelRedEnforcementState's reflective
 * table; its constructor type limits which state it accepts.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_State_Violation;

public class PanelRedEnforcementStateViolation extends PanelRedEnforcementState {

    public PanelRedEnforcementStateViolation(RedEnforcement_Detection_State_Violation state) {
        super(state);
    }
}
