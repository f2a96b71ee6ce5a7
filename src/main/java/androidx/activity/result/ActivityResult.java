/*
 * Holds an activity's result code and optional Intent and carries them through a Parcel.
 * writeToParcel writes the code, then a 0/1 presence flag, then the Intent, and the Parcel
 * constructor reads them back in that same order. CREATOR rebuilds instances through the shared
 * creator with type 0.
 */
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new SharedParcelableCreator(0);
    public final Intent data;
    public final int resultCode;

    public ActivityResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        // A flag of 0 means no Intent bytes follow, so data stays null and reading stops after the
        // two ints.
        this.data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String resultCodeText;
        // Only the two standard codes get names, so a custom code such as 5 prints as "5".
        if (this.resultCode == Activity.RESULT_OK) {
            resultCodeText = "RESULT_OK";
        } else if (this.resultCode == Activity.RESULT_CANCELED) {
            resultCodeText = "RESULT_CANCELED";
        } else {
            resultCodeText = String.valueOf(this.resultCode);
        }
        return "ActivityResult{resultCode=" + resultCodeText + ", data=" + this.data + '}';
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        dest.writeInt(this.data == null ? 0 : 1);
        if (this.data != null) {
            this.data.writeToParcel(dest, flags);
        }
    }
}
