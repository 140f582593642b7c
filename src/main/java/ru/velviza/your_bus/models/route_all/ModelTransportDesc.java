/*
 * Serializable description of one transport type: a type code, a second type name and a plural
 * display name, all strings stored as given and read through getters.
 */
package ru.velviza.your_bus.models.route_all;

import java.io.Serializable;

public class ModelTransportDesc implements Serializable {
    private String mType;
    private String mTypeRu;
    private String mMultipleName;
    public ModelTransportDesc(String type, String typeRu, String multipleName){
        mType = type;
        mTypeRu = typeRu;
        mMultipleName = multipleName;
    }
    public String getType() {
        return mType;
    }

    public String getTypeRu() {
        return mTypeRu;
    }

    public String getMultipleName() {
        return mMultipleName;
    }
}
