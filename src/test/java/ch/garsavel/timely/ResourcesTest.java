package ch.garsavel.timely;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void readsTheSyncAuthorityFromTheResourcePackage() {
        assertEquals("ch.garsavel.timely.sync",
                RuntimeEnvironment.getApplication().getString(R.string.sync_content_authority));
    }
}
