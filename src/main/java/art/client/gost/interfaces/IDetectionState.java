package art.client.gost.interfaces;

/**
 * A state of a detection; toString() gives its name.
 */
public interface IDetectionState {

    int getStateValue();

    IDetectionState[] getAllowedTransitions(Object detection);

    String getActionName();
}
