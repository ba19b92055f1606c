package com.example.drmarkapl;

import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import java.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): launches it and prints the screen on top, then carries out the
 * steps given in -Dsteps, each separated by ';', printing the screen after each one:
 * click ID, press BUTTON, row N ID (a view in row N of the list; "row" for the row itself), type ID TEXT,
 * select ID N (item N of a spinner, from 0), date YYYY-MM-DD (in the open date picker, then OK),
 * menu TITLE, answer BUTTON, wait MILLIS (real time, for the app's own timers), advance MILLIS
 * (main looper time). Stand-in DR Mark BLE devices (stubs/device) are in reach at ADDRESSES;
 * "device N KEY VALUE" sets device N's flow, total, status, battery or range (on/off), "device N
 * record YYYY-MM-DDTHH:MM MINUTES FLOW" stores a finished measurement on it, "device N drop"
 * drops its link.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String[] ADDRESSES = {"00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03", "00:11:22:33:44:04"};

    @Test
    public void run() {
        DrMarkDevice[] devices = DrMarkDevices.install(ADDRESSES);
        AppRunner app = AppRunner.launch();
        System.out.print(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split(" ", 2);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "click": app.click(w[1]); break;
                case "row": app.clickRow(Integer.parseInt(w[1].split(" ")[0]), w[1].split(" ")[1]); break;
                case "advance": app.advance(Long.parseLong(w[1])); break;
                case "device": device(devices[Integer.parseInt(w[1].split(" ")[0])], w[1].split(" ")); break;
                case "type": app.type(w[1].split(" ", 2)[0], w[1].split(" ", 2)[1]); break;
                case "press": app.press(w[1]); break;
                case "select": app.select(w[1].split(" ")[0], Integer.parseInt(w[1].split(" ")[1])); break;
                case "date": app.date(java.time.LocalDate.parse(w[1])); break;
                case "menu": app.menu(w[1]); break;
                case "answer": app.answer(w[1]); break;
                case "wait": app.waitReal(Long.parseLong(w[1])); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println("> " + step);
            System.out.print(app.screen());
        }
    }

    private static void device(DrMarkDevice device, String[] w) {
        switch (w[1]) {
            case "flow": device.flow = Integer.parseInt(w[2]); break;
            case "total": device.total = Double.parseDouble(w[2]); break;
            case "status": device.status = Integer.parseInt(w[2]); break;
            case "battery": device.battery = Integer.parseInt(w[2]); break;
            case "range": device.inRange = w[2].equals("on"); break;
            case "record": device.addRecord(LocalDateTime.parse(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), 0); break;
            case "drop": device.dropLink(); break;
            default: throw new IllegalArgumentException("unknown device setting " + w[1]);
        }
    }
}
