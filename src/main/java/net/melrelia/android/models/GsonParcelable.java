/*
 * Parcels a model as one JSON string written by Gson, and reads it back with Gson into the class
 * that each subclass's CREATOR names.
 */
package net.melrelia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A model that travels through a Parcel as the same JSON that Gson reads from the store.
 */
public abstract class GsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Each subclass declares a static CREATOR of its own class, as Parcelable requires.
     */
    public static class Creator<T> implements Parcelable.Creator<T> {
        private final Class<T> type;

        public Creator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), type);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Reflection makes an array of the real element type, not Object[].
            return (T[]) java.lang.reflect.Array.newInstance(type, size);
        }
    }
}
