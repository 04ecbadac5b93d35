/*
 * Round-trips ParcelUriInfo through a Parcel and reads it back with its CREATOR. It then feeds the
 * creator a hand-built parcel to show that fields are matched by number: unknown ones are skipped
 * and absent ones keep their defaults.
 */
package parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriInfoCreatorTest {
    private static ParcelUriInfo readBack(Parcel parcel) {
        // Rewinds to the start, since writing left the position at the end.
        parcel.setDataPosition(0);
        return (ParcelUriInfo) ParcelUriInfo.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void writtenInfoReadsBackFieldByField() {
        // The second sample covers a negative int and a null uri, which writeToParcel leaves out
        // of the parcel.
        for (ParcelUriInfo info : new ParcelUriInfo[]{new ParcelUriInfo(1, Uri.parse("https://a.example/x"), 3, 4), new ParcelUriInfo(-7, null, 0, 99)}) {
            Parcel parcel = Parcel.obtain();
            info.writeToParcel(parcel, 0);
            ParcelUriInfo back = readBack(parcel);
            assertEquals(info.firstValue, back.firstValue);
            assertEquals(info.uri, back.uri);
            assertEquals(info.thirdValue, back.thirdValue);
            assertEquals(info.fourthValue, back.fourthValue);
        }
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 9 is not one of 1 to 4, and it comes before a known field to show that reading
        // carries on past it.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 3, 5);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        ParcelUriInfo back = readBack(parcel);
        assertEquals(5, back.thirdValue);
        // Fields 1 and 2 were never written, so they stay 0 and null.
        assertEquals(0, back.firstValue);
        assertNull(back.uri);
    }
}
