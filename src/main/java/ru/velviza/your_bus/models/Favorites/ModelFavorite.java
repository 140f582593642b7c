/*
 * Serializable record of one favorite route: number, type, typeRu, id, and the city that was
 * current when the record was created.
 */
package ru.velviza.your_bus.models.Favorites;

import java.io.Serializable;

import ru.velviza.your_bus.activities.MainActivity;

public class ModelFavorite implements Serializable{
    private String mNumber;
    private String mType;
    private String mTypeRu;
    private String mId;
    private String mCity;

    public ModelFavorite(String number, String type, String typeRu, String id)
    {
        mNumber = number;
        mType = type;
        mTypeRu = typeRu;
        mId = id;
        // The city is taken from MainActivity.CITY_ID at construction time, so each favorite is
        // tagged with the city selected when it was added.
        mCity = MainActivity.CITY_ID;
    }
    public String getNumber() {
        return mNumber;
    }

    public String getType() {
        return mType;
    }

    public String getTypeRu() {
        return mTypeRu;
    }

    public String getId() {
        return mId;
    }

    public String getCity(){
        return mCity;
    }
}
