/*
 * Lists the five states of a red enforcement detection, each with a numeric value from 1 to 5, a
 * display name and an action name, and fixes which states may follow each one. toString gives the
 * name through the message lookup, and getAllowedTransitions builds a new array on each call.
 */
package art.client.gost.devices.redenforcement;

import art.client.gost.Gost;
import art.client.gost.interfaces.IDetectionState;

/**
 * The states of a red enforcement detection, a value for each state object.
 */
public enum RedEnforcementDetectionState implements IDetectionState {
    REVISION(1, "Revision", "Revise"),
    DISCARDED(2, "Discarded", "Discard"),
    VIOLATION(3, "Violation", "Violation"),
    SENT(4, "Sent", "Send"),
    PROCESSED(5, "Processed", "Process");

    /**
     * The number given to each constant above.
     */
    private final int value;
    private final String name;
    private final String actionName;

    RedEnforcementDetectionState(int value, String name, String actionName) {
        this.value = value;
        this.name = name;
        this.actionName = actionName;
    }

    @Override
    public int getStateValue() {
        return value;
    }

    @Override
    public IDetectionState[] getAllowedTransitions(Object detection) {
        // Revision may go to discarded or violation, discarded back to revision, violation to
        // discarded or sent, and sent to processed; processed takes the default and allows none.
        switch (this) {
            case REVISION:
                return new IDetectionState[]{DISCARDED, VIOLATION};
            case DISCARDED:
                return new IDetectionState[]{REVISION};
            case VIOLATION:
                return new IDetectionState[]{DISCARDED, SENT};
            case SENT:
                return new IDetectionState[]{PROCESSED};
            default:
                return new IDetectionState[0];
        }
    }

    @Override
    public String getActionName() {
        return actionName;
    }

    @Override
    public String toString() {
        return Gost.getMessage(name);
    }
}
