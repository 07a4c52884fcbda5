package com.garteno.customer;

import com.garteno.backend.BackendStandIn;
import com.garteno.customer.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A job run as a user runs it: the backend stand-in in its seeded state, the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String ADMIN = "13800000001";
    protected static final String STAFF = "13800000002";
    protected static final String PASSWORD = "123456";

    protected BackendStandIn backend;
    protected AppDriver driver;

    @Before
    public void startBackend() {
        backend = BackendStandIn.start();
        backend.reset();
        driver = new AppDriver();
    }

    /** Starts the app and logs in on the login screen; ends on the main screen. */
    protected MainActivity login(String servnum) {
        driver.launch();
        driver.input("account", servnum);
        driver.input("password", PASSWORD);
        driver.click("登录");
        return driver.current(MainActivity.class);
    }
}
