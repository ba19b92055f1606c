package com.example.drmarkapl;

import com.example.drmarkapl.standin.DrMarkDevices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): launches it and prints the screen on top, then carries out the
 * steps given in -Dsteps, each separated by ';', printing the screen after each one:
 * click ID, press BUTTON, row N ID (a view in row N of the list; "row" for the row itself), type ID TEXT,
 * menu TITLE, answer BUTTON, wait MILLIS (real time, for the app's own timers), advance MILLIS
 * (main looper time). Stand-in DR Mark BLE devices (stubs/device) are in reach at ADDRESSES.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String[] ADDRESSES = {"00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03", "00:11:22:33:44:04"};

    @Test
    public void run() {
        DrMarkDevices.install(ADDRESSES);
        AppRunner app = AppRunner.launch();
        System.out.print(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split(" ", 2);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "click": app.click(w[1]); break;
                case "row": app.clickRow(Integer.parseInt(w[1].split(" ")[0]), w[1].split(" ")[1]); break;
                case "advance": app.advance(Long.parseLong(w[1])); break;
                case "type": app.type(w[1].split(" ", 2)[0], w[1].split(" ", 2)[1]); break;
                case "press": app.press(w[1]); break;
                case "menu": app.menu(w[1]); break;
                case "answer": app.answer(w[1]); break;
                case "wait": app.waitReal(Long.parseLong(w[1])); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println("> " + step);
            System.out.print(app.screen());
        }
    }
}
