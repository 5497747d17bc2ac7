/*
 * Drives the app from its launcher activity to the hall as a user would and records what the hall
 * shows. It waits for the privacy dialog, prints its texts and presses its confirm button, then
 * builds each started activity in turn while they are splash screens, for at most two hops. Once
 * the hall's home list has items it lets work settle, prints the screen's texts and draws the
 * decor view into a PNG file.
 */
package com.lorvotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.main.LorvoTra_GuideActivity;
import com.lorvotra.main.LorvoTra_SplashAcivity;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.xbhy.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test): the host's part only. It starts the stand-in server, opens
 * the launcher as a person would, agrees to the privacy dialog, goes through the splash into the v2
 * hall, prints the texts the home page shows and saves a picture of the screen as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() != null);
        System.out.println("[start] privacy dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.sures).performClick();
        Activity current = guide;
        // If the first opened screen is not a splash it is taken as the hall at once; otherwise
        // the screen the splash opens is.
        for (int step = 0; step < 2; step++) {
            // A fresh effectively-final copy for each step, because the lambda below cannot
            // capture the reassigned current.
            Activity from = current;
            waitUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent that was only peeked at in the wait
            // above.
            Intent next = shadowOf(from).getNextStartedActivity();
            System.out.println("[start] opens " + next.getComponent().getShortClassName());
            current = Robolectric.buildActivity(asActivity(next), next).setup().get();
            if (!(current instanceof LorvoTra_SplashAcivity)) {
                break;
            }
        }
        Activity hall = current;
        RecyclerView list = hall.findViewById(R.id.home_recyclerview);
        // The null check keeps the condition from throwing while the hall's layout has no view
        // with this id.
        waitUntil("home feed", () -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        settle(1500);
        View root = hall.getWindow().getDecorView();
        System.out.println("[start] " + hall.getClass().getSimpleName() + " shows: " + texts(root));
        // The bitmap takes the decor view's laid-out size under the 400x800 dp, xhdpi
        // configuration; the NATIVE graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/app-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screen saved to " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> asActivity(Intent intent) throws ClassNotFoundException {
        // Turns the intent's component name into a class so Robolectric can build that activity;
        // the unchecked cast takes the component to be an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
