/*
 * Checks the WhatsApp share from the main screen. The test makes WhatsApp look installed, taps the
 * card and reads the intent that the app starts for a result. It then checks the intent's package,
 * PNG type, content URI, text and read grant, and that the image in the cache really is a PNG.
 */
package com.pribevel.trickypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.utils.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareSendsTheGridToWhatsAppAsAPngWithTextAndLink() throws Exception {
        // Installs a fake WhatsApp package whose activity accepts ACTION_SEND of images; StartTest
        // shows the card is gone when no such package exists.
        ShadowPackageManager packages = shadowOf(AppHost.app().getPackageManager());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = Consts.WHATSAPP_PACKAGE;
        packages.installPackage(whatsapp);
        ComponentName picker = new ComponentName(Consts.WHATSAPP_PACKAGE, "com.whatsapp.ContactPicker");
        packages.addActivityIfNotPresent(picker);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        packages.addIntentFilterForActivity(picker, send);

        MainActivity main = AppHost.startMain().get();
        View card = main.findViewById(R.id.cv_whatsapp);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();

        // The share is started with startActivityForResult, so it is read from the for-result
        // queue; getNextStartedActivity would not see it.
        Intent shared = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Consts.WHATSAPP_PACKAGE, shared.getPackage());
        assertEquals("image/png", shared.getType());
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pribevel.trickypuzzle.fileprovider", image.getAuthority());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // Only the two ends of the text are fixed: the question string formatted with "Tricky
        // Puzzle", and the WhatsApp link prefix; whatever lies between is not checked.
        assertTrue(text.startsWith(main.getString(R.string.share_question_text, "Tricky Puzzle")));
        assertTrue(text.endsWith(Consts.DYNAMIC_LINK_WHATSAPP_ASK_URL_PREFIX));
        // Without this flag the receiving app could not open the content URI.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(main.getCacheDir(), "images/image.png"))) {
            assertEquals(4, in.read(header));
        }
        // A PNG file begins with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3
        // are compared.
        assertEquals("PNG", new String(header, 1, 3, "US-ASCII"));
    }
}
