/*
 * Runs the app from its launcher in Robolectric as a manual check. The intent that LogoActivity
 * starts is used to build MainActivity, whose toggles and labels are printed and whose window is
 * drawn to a PNG.
 */
package com.dorvavo.projecttemplate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher in Robolectric, prints what MainActivity shows and writes
 * target/main.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = shadowOf(logo).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Each line is "[x] " or "[ ] " for checked or not, followed by the button's text, in the
        // order listed here.
        for (CompoundButton button : new CompoundButton[]{main.switchService, main.cbScreenOff, main.cbAtTimeOff,
                main.cbNotConnectedNetwork, main.cbScreenOn, main.cbAtTimeOn, main.cbConnectCharger}) {
            System.out.println((button.isChecked() ? "[x] " : "[ ] ") + button.getText());
        }
        System.out.println(main.tvScreenOff.getText() + " | " + main.tvTimeOff.getText() + " | " + main.tvTimeOn.getText());

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup, so it covers the whole window;
        // NATIVE graphics mode makes the draw put real pixels in it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main.png");
    }
}
