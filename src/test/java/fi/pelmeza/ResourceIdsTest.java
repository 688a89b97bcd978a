package fi.pelmeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ids the app was built with (R$string.java, R$drawable.java) are the ids of the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void builtIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f1200dd, R.string.CLOSED_LAYOUTS_TEXT);
        assertEquals("CLOSED_LAYOUTS_TEXT", context.getResources().getResourceEntryName(0x7f1200dd));
        assertNotNull(context.getString(0x7f1200dd));
    }
}
