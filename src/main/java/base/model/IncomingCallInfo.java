/*
 * Serializable record of one incoming call: the number, caller details, spam and block flags, and
 * the ring and end timestamps.
 */
package base.model;

import java.io.Serializable;

public class IncomingCallInfo implements Serializable {
    public boolean isSpam;
    public boolean isBlackNumber;
    public long callRingTime;
    public long callEndTime;
    public String contactName;
    public String number;
    public String location;
    public String photoId;

    /**
     * Gives the duration in the timestamps' own unit. For example, ring 1000 and end 4500 give
     * 3500, while an end left at 0 gives a negative value.
     */
    public long getCallDuration() {
        return callEndTime - callRingTime;
    }

    @Override
    public String toString() {
        return "IncomingCallInfo{" +
                "number='" + number + '\'' +
                ", isSpam=" + isSpam +
                ", location='" + location + '\'' +
                ", contactName='" + contactName + '\'' +
                ", isBlackNumber=" + isBlackNumber +
                ", photoId='" + photoId + '\'' +
                '}';
    }
}
