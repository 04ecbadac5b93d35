/*
 * Carries an int, a Uri and two more ints across a Parcel in the numbered safe-parcel field
 * format. A reader can then take fields by number, skip unknown ones and leave absent ones at
 * their defaults. Writing happens here; reading is done by the creator held in CREATOR.
 */
package parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A Uri with three ints, written as the numbered fields 1 to 4 that UriInfoCreator reads back.
 */
public final class ParcelUriInfo implements Parcelable {
    /**
     * Raw Creator type, so createFromParcel returns Object and callers cast, as the test does.
     */
    public static final Parcelable.Creator CREATOR = new UriInfoCreator();

    final int firstValue;
    final Uri uri;
    final int thirdValue;
    final int fourthValue;

    public ParcelUriInfo(int firstValue, Uri uri, int thirdValue, int fourthValue) {
        this.firstValue = firstValue;
        this.uri = uri;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the header's position; finishObjectHeader needs it to write
        // the object's total size, which lets a reader skip to the end.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, firstValue);
        // With writeNull false, a null uri writes no field at all, and the reader then leaves uri
        // null.
        SafeParcelWriter.writeParcelable(parcel, 2, uri, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, thirdValue);
        SafeParcelWriter.writeInt(parcel, 4, fourthValue);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
