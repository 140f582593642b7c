package ru.velviza.your_bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README), not one of the tests: launches the app as Android does, with
 * the transit API replacement on 127.0.0.1, follows the screens that hand over to each other,
 * then prints what the last one shows and saves its screenshot under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The manifest's launcher activity, as the home screen starts it.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity screen = null;
        for (Intent next = launch; next != null && next.getComponent() != null; next = nextStarted()) {
            System.out.println("Started " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }

        // Lets the screen load and finish its fade-in.
        long loaded = System.currentTimeMillis() + 3000;
        waitFor("the screen", () -> System.currentTimeMillis() > loaded);
        idleFor(1500);

        String name = screen.getClass().getSimpleName();
        System.out.println("Screen: " + name);
        for (String text : texts(screen.getWindow().getDecorView()))
            System.out.println("  " + text);

        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
