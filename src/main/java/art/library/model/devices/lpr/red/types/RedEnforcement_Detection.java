/*
 * One detection, held in public fields: its number, the vehicle's recognised plate with
 * confidence, country and time, the detecting device's location, its images, and a State with a
 * short state code and one object for each stage.
 */
package art.library.model.devices.lpr.red.types;

import java.util.Date;
import java.util.List;

public class RedEnforcement_Detection {

    public long number;
    public Vehicle vehicle;
    public DetectionDevice device;
    public State state;
    public List<RedEnforcement_Detection_Image> images;
    /**
     * How long the light had been red, in milliseconds.
     */
    public long redTime;

    public static class Vehicle {
        public Neural neural;
    }

    public static class Neural {
        public Date timestamp;
        public String plate;
        public double plateConfidence;
        public String country;
    }

    public static class DetectionDevice {
        public String location;
    }

    public static class State {
        public short state;
        public RedEnforcement_Detection_State_Revision revision;
        public RedEnforcement_Detection_State_Discarded discarded;
        public RedEnforcement_Detection_State_Violation violation;
        public RedEnforcement_Detection_State_Sent sent;
        public RedEnforcement_Detection_State_Processed processed;
    }
}
