/*
 * Rebuilds ParcelUriInfo objects from a parcel laid out in the header-and-field form that
 * SafeParcelReader reads. It finds where the record ends, walks the fields by id, keeps three ints
 * and a Uri, and passes them to the ParcelUriInfo constructor in field-id order. A field missing
 * from the parcel leaves its value at 0 or null.
 */
package parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UriInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned offset marks the end of this object's data and bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int firstValue = 0;
        int fourthValue = 0;
        int thirdValue = 0;
        Uri uri = null;
        while (parcel.dataPosition() < end) {
            // Each header carries a field id and a size; the readers use the size to move past the
            // field.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    firstValue = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                }
                case 3: {
                    thirdValue = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 4: {
                    fourthValue = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                default: {
                    // unknown field ids are skipped
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // This checks that reading ended exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelUriInfo(firstValue, uri, thirdValue, fourthValue);
    }

    @Override
    public final Object[] newArray(int size) {
        // Used when an array of these objects is read from a parcel; the elements start as null.
        return new ParcelUriInfo[size];
    }
}
