/*
 * Stand-in for the device camera (a device), on Robolectric's camera shadow: takePicture hands
 * the JPEG callback a small real JPEG (a solid grey 64 x 48 image) where the shadow gives an empty
 * array; everything else is ShadowCamera's. Tests and tries register it with
 * @Config(shadows = CameraStandIn.class).
 */
package com.zenbetix.homesmartscale.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        // Passing null keeps the shadow from calling the JPEG callback, so it is called once,
        // below, and before takePicture returns, whereas a real camera calls it later.
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(java.awt.Color.GRAY);
            graphics.fillRect(0, 0, 64, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
