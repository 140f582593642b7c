/*
 * Holds a snapshot of one vehicle's reported state: a point, distance to the next station, station
 * id and index, speed, azimuth, two flags and an update time. The constructor turns raw server
 * values into typed fields. Integer flags become booleans, and the time string becomes a Date
 * through ServerDateParser, so a malformed time makes construction throw ParseException. The
 * static comparator lets lists of snapshots be sorted by that update time.
 */
package ru.velviza.your_bus.models.position;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

import ru.velviza.your_bus.models.ModelPoint;
import ru.velviza.your_bus.util.ServerDateParser;

public class ModelPosition
{
    /**
     * Sorts ascending by update time, so earlier snapshots come first.
     */
    public static Comparator<ModelPosition> UpdTimeComparator = new Comparator<ModelPosition>() {
        @Override
        public int compare(ModelPosition lhs, ModelPosition rhs) {
            // The long difference is compared by sign instead of being cast to int, so a gap of
            // 3,000,000,000 ms still yields 1 rather than a wrapped negative value.
            long diff = lhs.getUpdTime().getTime() - rhs.getUpdTime().getTime();
            if (diff < 0)
                return -1;
            if (diff == 0)
                return 0;
            else
                return 1;
        }
    };

    private ModelPoint mPosition;
    private double mDstNextSt;
    private int mStationId;
    private int mStationIndex;
    private int mSpeed;
    private double mAzimuth;
    private boolean mRamp;
    private boolean mOnStation;
    private String mBusUid;

    private Date mUpdTime;


    public ModelPosition(ModelPoint position, double dstNextSt, int stationId,
                         int stationIndex, int speed, String busUid,
                         int ramp, int onStation,
                         double azimuth,
                         String updTime) throws ParseException {
        mPosition = position;
        mDstNextSt = dstNextSt;
        mStationId = stationId;
        mStationIndex = stationIndex;
        mSpeed = speed;
        mBusUid = busUid;
        // Any nonzero value counts as true, so 1, 2 or -1 all set the flag; onStation below
        // follows the same rule.
        mRamp = (ramp != 0);
        mAzimuth = azimuth;
        mOnStation = (onStation != 0);
        mUpdTime = ServerDateParser.parse(updTime);
    }

    public ModelPoint getPosition() {
        return mPosition;
    }

    public double getDstNextSt() {
        return mDstNextSt;
    }

    public int getStationId() { return mStationId; }

    public int getStationIndex() {
        return mStationIndex;
    }

    public double getAzimuth() {
        return mAzimuth;
    }

    public boolean isOnStation() {
        return mOnStation;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public boolean isRamp() {
        return mRamp;
    }

    public String getBusUid() {
        return mBusUid;
    }

    public Date getUpdTime() {
        return mUpdTime;
    }
}
