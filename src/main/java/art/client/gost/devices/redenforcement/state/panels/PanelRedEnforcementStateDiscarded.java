/*
 * Shows a RedEnforcement_Detection_State_Discarded through PanelRedEnforcementState's reflective
 * table; its constructor type limits which state it accepts.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_State_Discarded;

public class PanelRedEnforcementStateDiscarded extends PanelRedEnforcementState {

    public PanelRedEnforcementStateDiscarded(RedEnforcement_Detection_State_Discarded state) {
        super(state);
    }
}
