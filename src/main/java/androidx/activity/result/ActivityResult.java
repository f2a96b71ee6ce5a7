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
        // Reads must mirror writeToParcel: the result code, then a 0/1 presence flag, then the
        // intent only when the flag is 1.
        this.data = parcel.readInt() == 0 ? null : (Intent) Intent.CREATOR.createFromParcel(parcel);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String resultName;
        int code = this.resultCode;
        // The platform's RESULT_OK and RESULT_CANCELED are printed by name; any other code is printed
        // as a number.
        if (code == Activity.RESULT_OK) {
            resultName = "RESULT_OK";
        } else if (code == Activity.RESULT_CANCELED) {
            resultName = "RESULT_CANCELED";
        } else {
            resultName = String.valueOf(code);
        }
        return "ActivityResult{resultCode=" + resultName + ", data=" + this.data + '}';
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        Intent intent = this.data;
        dest.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }
    }
}
