package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

/**
 * One creator serves several Parcelable types, chosen by type: ActivityResult uses 0, ParcelImpl 7.
 * createFromParcel and newArray must map each index to the same type.
 */
public final class SharedParcelableCreator implements Parcelable.Creator {
    public final int type;

    public SharedParcelableCreator(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        switch (this.type) {
            case 0:
                return new ActivityResult(in);
            case 7:
            default:
                return ParcelImpl.CREATOR.createFromParcel(in);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new ActivityResult[size];
            case 7:
            default:
                return new ParcelImpl[size];
        }
    }
}
