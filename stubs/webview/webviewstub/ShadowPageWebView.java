/*
 * Stand-in for WebView's page renderer, which the host (Robolectric) does not have: its WebView
 * loads no page and draws nothing. A shadow of android.webkit.WebView on top of Robolectric's own,
 * registered for every run in src/test/resources/robolectric.properties. Each load succeeds, with
 * its progress reported to the WebChromeClient on the main looper as a real WebView does, and
 * capturePicture() gives the page as a browser would have drawn it: the image file that the Java
 * system property webviewstub.page names, read at each call. Unset, the picture is empty, as a
 * WebView with no page drawn gives.
 */
package webviewstub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    public ShadowPageWebView() {
        performSuccessfulPageLoadClientCallbacks();
    }

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        String page = System.getProperty("webviewstub.page");
        if (page != null) {
            Bitmap image = BitmapFactory.decodeFile(page);
            // The picture takes the image's own pixel size whatever the WebView's size, whereas a
            // real capture is sized to the page content.
            picture.beginRecording(image.getWidth(), image.getHeight()).drawBitmap(image, 0, 0, null);
            picture.endRecording();
        }
        return picture;
    }
}
