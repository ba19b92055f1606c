package com.example.drmarkapl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): launches it and prints the screen on top, then carries out the
 * steps given in -Dsteps, each separated by ';', printing the screen after each one:
 * click ID, type ID TEXT, menu TITLE, answer BUTTON, wait MILLIS.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        AppRunner app = AppRunner.launch();
        System.out.print(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split(" ", 2);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "click": app.click(w[1]); break;
                case "type": app.type(w[1].split(" ", 2)[0], w[1].split(" ", 2)[1]); break;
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
