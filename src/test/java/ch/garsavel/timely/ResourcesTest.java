package ch.garsavel.timely;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// TimelyApp is not in the build yet (README); until it is, a plain Application hosts this test.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void readsTheSyncAuthorityFromTheResourcePackage() {
        assertEquals("ch.garsavel.timely.sync",
                RuntimeEnvironment.getApplication().getString(R.string.sync_content_authority));
    }
}
