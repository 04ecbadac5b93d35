package parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelUriInfo from numbered fields. Ids 1, 3 and 4 hold ints and id 2 holds a Uri.
 */
public final class UriInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = p4.b_2.A(parcel);
        int firstValue = 0;
        int fourthValue = 0;
        int thirdValue = 0;
        Uri uri = null;
        // Reads until the position reaches end, so any field missing from the parcel keeps zero or
        // null.
        while (parcel.dataPosition() < end) {
            int header = p4.b_2.s(parcel);
            switch (p4.b_2.l(header)) {
                case 1: {
                    firstValue = p4.b_2.u(parcel, header);
                    break;
                }
                case 2: {
                    uri = (Uri) p4.b_2.e(parcel, header, Uri.CREATOR);
                    break;
                }
                case 3: {
                    thirdValue = p4.b_2.u(parcel, header);
                    break;
                }
                case 4: {
                    fourthValue = p4.b_2.u(parcel, header);
                    break;
                }
                default: {
                    // unknown field ids are skipped
                    p4.b_2.z(parcel, header);
                }
            }
        }
        p4.b_2.k(parcel, end);
        // Arguments follow field ids 1 to 4, not the order the locals are declared in.
        return new ParcelUriInfo(firstValue, uri, thirdValue, fourthValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelUriInfo[size];
    }
}
