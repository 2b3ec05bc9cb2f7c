/*
 * A Robolectric test of the start of the app: it waits until the home tab shows content that
 * arrives after launch, prints that text, and checks that banners were requested. Native graphics
 * mode lets it draw the window's decor view into a bitmap and save it as a PNG image.
 */
package com.talvetor.internet_hospital;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talvetor.internet_hospital.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher activity hands over to home, whose tab shows the stand-in's
 * banners, recommended doctors and hot diseases. Prints the texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StartApp extends AppTest {

    @Test
    public void welcomeOpensHomeFilledFromServer() throws Exception {
        HomeActivity home = startApp();
        // Home content comes from requests made after launch, so the text is polled until a
        // disease and a doctor name both appear.
        waitUntil("home tab filled", () -> screen(home).contains("高血压") && screen(home).contains("王建国"));
        String shown = screen(home);
        System.out.println("Home tab: " + shown);
        assertTrue(shown, shown.contains("糖尿病"));
        assertTrue(api.requests("/common/getbanner.json").size() > 0);

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the tall @Config qualifier sets.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
