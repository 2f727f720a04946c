package co.landatec.apps.lib.http.client;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IClientURLTest {

    @After
    public void tearDown() {
        System.clearProperty("DEBUG_API_SERVER");
    }

    @Test
    public void debugRootFollowsTheSettingAndProductionKeepsItsHost() {
        System.setProperty("DEBUG_API_SERVER", "127.0.0.1:9999");
        IClientURL.init(false);
        assertEquals("http://127.0.0.1:9999/v1/users/7/groups/3", IClientURL.urlGroupInfo(7, 3));

        IClientURL.init(true);
        assertEquals("https://api.example/v1/users/7/groups/3", IClientURL.urlGroupInfo(7, 3));
    }
}
