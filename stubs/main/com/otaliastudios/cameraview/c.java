// Stand-in for com.otaliastudios.cameraview.c, CameraView's picture-to-bitmap holder as R8 renamed it (in no
// served CameraView): the bitmap callback (g) that TaskRunner kind 11 hands the bitmap to.
package com.otaliastudios.cameraview;

public class c {
    public final BitmapCallback g;

    public c(BitmapCallback g) {
        this.g = g;
    }
}
