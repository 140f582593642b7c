/*
 * Keeps the favorite routes in a list that saves itself with Java serialization to a private app
 * file; load reads it back. Each change through addInFavorite, removeFromFavorite or removeAll
 * rewrites the whole file and sets a change flag. Callers read that flag with isChanged and clear
 * it with resetIsChanged. The add limit counts only favorites of the current city, and the list is
 * re-sorted by type and then number after each addition. The context is transient, so a
 * deserialized list gets it back in load.
 */
package ru.velviza.your_bus.models.Favorites;

import android.content.Context;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.velviza.your_bus.activities.MainActivity;
import ru.velviza.your_bus.util.AlphanumComparator;

public class ModelFavorites extends ArrayList<ModelFavorite> {


    private final static String FAVORITES_FILE = "model_favorites.sr";

    /**
     * Maximum number of favorites per city, not across the whole list.
     */
    private final static int LIMIT = 9;
    private static final long serialVersionUID = -4953342938119737849L;

    /**
     * Orders by typeRu ignoring case, and only for equal types falls back to comparing numbers
     * with AlphanumComparator.
     */
    public static Comparator<ModelFavorite> FavoritesComparator = new Comparator<ModelFavorite>() {

        private AlphanumComparator cmp = new AlphanumComparator();

        @Override
        public int compare(ModelFavorite o1, ModelFavorite o2) {

            // сравниваем по типу
            int compareTypeRu = o1.getTypeRu().compareToIgnoreCase(o2.getTypeRu());

            // если пункты в одном типе, то они упорядочены по номеру
            // иначе идет сравнение по типу
            return compareTypeRu==0? cmp.compare(o1.getNumber(),o2.getNumber()) : compareTypeRu;
        }
    };

    /**
     * Transient, so a freshly loaded list always starts with the flag false.
     */
    transient private boolean mIsChanged = false;
    private transient Context mContext;

    public ModelFavorites()
    {
    }

    public ModelFavorites(Context context)
    {
        mContext = context;
    }

    private void NotifyPropertyChanged()
    {
        mIsChanged = true;
    }

    @Override
    public boolean add(ModelFavorite object) {
        return super.add(object);
    }

    public boolean isFavorite(String id)
    {
        return find(id) >= 0;
    }

    public boolean addInFavorite(String number, String type, String typeRu, String id) {
        // With LIMIT 9 and nine favorites already in the current city, a tenth is refused with a
        // toast; entries for other cities do not count. The toast needs mContext to be set.
        if(getCountByCity() >= LIMIT) {
            String message = String.format("В избранное нельзя добавить больше %d маршрутов", LIMIT);
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            return false;
        }
        // Duplicates are not checked here, so adding an id that is already present stores a second
        // entry.
        this.add(new ModelFavorite(number, type, typeRu, id));
        Collections.sort(this, FavoritesComparator);
        save();
        NotifyPropertyChanged();
        return true;
    }

    public int getCountByCity()
    {
        // With no current city the count is 0, so the limit never blocks an addition.
        if(MainActivity.CITY_ID == null)
            return 0;
        int result = 0;
        for (int i = 0; i < this.size(); i++)
        {
            ModelFavorite favorite = this.get(i);
            if(MainActivity.CITY_ID.equals(favorite.getCity()))
                result++;
        }
        return result;
    }

    public boolean removeFromFavorite(String id)
    {
        // Each call removes one entry, the last one with that id.
        int i = find(id);
        if(i >= 0)
        {
            this.remove(i);
            save();
            NotifyPropertyChanged();
            return true;
        }
        return false;
    }

    // returns the index of the last entry with the given id, or -1
    private int find(String id)
    {
        int result = -1;
        if(id == null)
            return result;
        for(int i = 0; i < this.size(); i++)
            if(id.equals(this.get(i).getId()))
                result = i;
        return result;
    }

    /**
     * A missing file is the normal first-run case and quietly yields an empty list. Any other
     * failure, such as a stored object of another class, shows a toast and also returns an empty
     * list, so callers never get null.
     */
    public static ModelFavorites load(Context context)
    {
        try (FileInputStream fis = context.openFileInput(FAVORITES_FILE);
             ObjectInputStream ois = new ObjectInputStream(fis))
        {
            ModelFavorites loadedArr = (ModelFavorites) ois.readObject();
            loadedArr.mContext = context;
            return loadedArr;

        }
        catch (FileNotFoundException ex)
        {
            return new ModelFavorites(context);
        }
        catch (Exception e)
        {
            Toast.makeText(context, "Не могу загрузить избранное :(", Toast.LENGTH_LONG).show();
        }
        return new ModelFavorites(context);
    }

    public void save()
    {

        // MODE_PRIVATE replaces the existing file, so each save stores the full current list. This
        // needs a non-null mContext, which the no-argument constructor does not set.
        try (FileOutputStream fos = mContext.openFileOutput(FAVORITES_FILE, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos))
        {
            oos.writeObject(this);
            oos.flush();
        }
        catch (Exception e)
        {
            Toast.makeText(mContext, "Не могу сохранить избранное :(", Toast.LENGTH_LONG).show();
        }
    }

    public void removeAll() {
        try
        {
            // Clears the favorites of every city, not only the current one; any exception here is
            // caught and ignored.
            this.clear();
            save();
            NotifyPropertyChanged();
        }
        catch (Exception e)
        {}
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public void resetIsChanged() {
        mIsChanged = false;
    }
}
