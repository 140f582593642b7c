package ru.velviza.your_bus.util;

import java.io.Serializable;

/**
 * Wraps a value for Bundle.putSerializable. The value must itself be serializable when the
 * Bundle is written out.
 */
public class SerializableHolder implements Serializable {
    private Object mObject;

    public SerializableHolder(Object object) {
        mObject = object;
    }

    public Object get() {
        return mObject;
    }
}
