/*
 * Robolectric tests for VelsavexPointsProvider registered under AUTH: a query returns one row
 * holding the points name and value, and an update to the points path stores a hex-encoded value
 * after decoding and clamping it. update() builds the encoded value, and points() reads the first
 * row back as name=value.
 */
package jp.co.velsavex.VelsavexPoints;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelsavexPointsProviderTest {
    static final String AUTH = "jp.co.velsavex.ChineseFood.VelsavexPoints.provider";
    ContentResolver r;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(VelsavexPointsProvider.class, AUTH);
        r = RuntimeEnvironment.getApplication().getContentResolver();
    }

    String points() {
        // Only the first row's first two columns are read.
        try (Cursor c = r.query(Uri.parse("content://" + AUTH + "/goodiapoints"), null, null, null, null)) {
            c.moveToFirst();
            return c.getString(0) + "=" + c.getString(1);
        }
    }

    // encoded as AppDriverHelper does: XOR with the repeated key, then base16
    int update(String path, String value) {
        // Each byte is XORed with the key byte at its position modulo 11; for example the first
        // byte of 12000, 0x31, with C, 0x43, gives 0x72, written 72.
        byte[] b = value.getBytes(), k = "ChineseFood".getBytes();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < b.length; i++) hex.append(String.format("%02x", (b[i] ^ k[i % k.length]) & 0xff));
        ContentValues v = new ContentValues();
        v.put("value", hex.toString());
        // Returns the count of rows the provider says it updated.
        return r.update(Uri.parse("content://" + AUTH + path), v, null, null);
    }

    @Test
    public void queryReturnsPointsRow() {
        assertEquals("goodiapoints=0", points());
    }

    @Test
    public void updateStoresDecodedClamped() {
        assertEquals(1, update("/goodiapoints", "12000"));
        // 12000 is stored as 9999, the upper bound.
        assertEquals("goodiapoints=9999", points());
        // Any other path updates nothing and leaves the points unchanged.
        assertEquals(0, update("/other", "42"));
        assertEquals("goodiapoints=9999", points());
        update("/goodiapoints", "-5");
        // -5 is stored as 0, the lower bound.
        assertEquals("goodiapoints=0", points());
    }
}
