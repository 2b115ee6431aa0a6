package app.state;

import androidx.collection.SimpleArrayMap;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * 扩展状态类
 */
public class ExtendableSavedState extends AbsSavedState {
    /**
     * 储存扩展状态的键值对
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: count, key array, bundle array.
     * Changing either side alone breaks restoring.
     */
    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] savedStates = new Bundle[size];
        in.readTypedArray(savedStates, Bundle.CREATOR);
        // Both arrays have length size, so key i pairs with bundle i when rebuilding the map.
        states = new SimpleArrayMap<>(size);
        for(int i = 0; i < size; i++){
            states.put(keys[i], savedStates[i]);
        }
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count read here must match the number of entries indexed by keyAt(i) and valueAt(i) below, so
        // the two arrays stay parallel.
        int size = states.size();
        dest.writeInt(size);
        String[] keys = new String[size];
        Bundle[] savedStates = new Bundle[size];
        for (int i = 0; i < size; i++) {
    		keys[i] = states.keyAt(i);
    		savedStates[i] = states.valueAt(i);
        }
        // Keys go before bundles; the private constructor depends on this order.
        dest.writeStringArray(keys);
        dest.writeTypedArray(savedStates, 0);
    }

    /**
     * As a ClassLoaderCreator, the caller's loader reaches AbsSavedState; the plain overload
     * passes null instead.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
