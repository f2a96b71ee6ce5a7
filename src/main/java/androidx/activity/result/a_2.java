package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.N_2;
import androidx.core.widget.h_2;
import androidx.recyclerview.widget.H_2;
import androidx.recyclerview.widget.y0_2;
import androidx.recyclerview.widget.z0_2;
import androidx.versionedparcelable.ParcelImpl;

import state.SavedParcelState;

/**
 * One creator serves several Parcelable types, chosen by a. createFromParcel and newArray must map
 * each index to the same type, or arrays will not hold what is read. ActivityResult uses 0.
 */
public final class a_2 implements Parcelable.Creator {
    public final int a;

    public a_2(int i) {
        this.a = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        switch (this.a) {
            case 0:
                return new ActivityResult(in);
            case 1:
                return new N_2(in);
            case 2:
                return new h_2(in);
            case 3:
                return new androidx.fragment.app.c_2(in);
            case 4:
                return new H_2(in);
            case 5:
                return new y0_2(in);
            case 6:
                return new z0_2(in);
            case 7:
                return new ParcelImpl(in);
            // Any index other than 0 to 7 falls back to SavedParcelState.
            default:
                return new SavedParcelState(in);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.a) {
            case 0:
                return new ActivityResult[size];
            case 1:
                return new N_2[size];
            case 2:
                return new h_2[size];
            case 3:
                return new androidx.fragment.app.c_2[size];
            case 4:
                return new H_2[size];
            case 5:
                return new y0_2[size];
            case 6:
                return new z0_2[size];
            case 7:
                return new ParcelImpl[size];
            // Must match the fallback in createFromParcel.
            default:
                return new SavedParcelState[size];
        }
    }
}
