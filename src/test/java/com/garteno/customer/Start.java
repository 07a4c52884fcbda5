package com.garteno.customer;

import com.garteno.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on this machine: the backend stand-in on this machine, the setting pointed at it, the
 * manifest's LAUNCHER activity under the JVM host, then the screen it settles on is printed and drawn to
 * target/start.png. Optional user steps, separated by ';', in -Dsteps: "input <view id> <text>",
 * "click <view id or shown text>", "scroll <list id>" (to its end; or a view in a scrolling screen),
 * "pull <list id>" (to refresh), "enter <field id>" (the keyboard's action key), "tap <view id> [x y]",
 * "date <yyyy-mm-dd>" and "time <hh:mm>" (set in the shown dialog and confirmed), "menu <menu item id>", "back",
 * "customer <consultation id> <text>" (a customer's chat message, recorded by the backend stand-in and pushed to the
 * app).
 * Run with: mvn test -Dtest=Start [-Dsteps="..."] (plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        AppDriver driver = new AppDriver();
        driver.launch();
        System.out.println(driver.screen());
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            String[] words = step.trim().split(" ", 3);
            switch (words[0]) {
                case "input":
                    driver.input(words[1], words.length > 2 ? words[2] : "");
                    driver.settle();
                    break;
                case "click":
                    driver.click(step.trim().substring(6));
                    break;
                case "scroll":
                    driver.scroll(words[1]);
                    break;
                case "pull":
                    driver.pull(words[1]);
                    break;
                case "enter":
                    driver.enter(words[1]);
                    break;
                case "tap":
                    String[] xy = words.length > 2 ? words[2].split(" ") : null;
                    driver.tap(words[1], xy == null ? null : Float.valueOf(xy[0]), xy == null ? null : Float.valueOf(xy[1]));
                    break;
                case "date":
                    driver.date(words[1]);
                    break;
                case "time":
                    driver.time(words[1]);
                    break;
                case "menu":
                    driver.menu(words[1]);
                    break;
                case "back":
                    driver.back();
                    break;
                case "customer":
                    backend.customerMessage(words[1], words.length > 2 ? words[2] : "");
                    driver.settle();
                    break;
                default:
                    continue;
            }
            System.out.println("> " + step.trim() + "\n" + driver.screen());
        }
        System.out.println("picture: " + driver.png("target/start.png").getAbsolutePath());
    }
}
