/*
 * Immutable city record: an identifier, a name and a second name field, all strings stored as
 * given and read back through getters.
 */
package ru.velviza.your_bus.models.getcity;

public class ModelCity {
    private String mId;
    private String mName;
    private String mNameRu;

    public ModelCity(String id, String name, String name_ru){
        mId = id;
        mName = name;
        mNameRu = name_ru;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getNameRu() {
        return mNameRu;
    }
}
