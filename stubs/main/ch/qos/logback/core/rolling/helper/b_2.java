// Stand-in for ch.qos.logback.core.rolling.helper.b_2, an R8-merged CameraView picture holder (in no served
// library): the file callback (e) that TaskRunner kind 10 hands the written file to.
package ch.qos.logback.core.rolling.helper;

import com.otaliastudios.cameraview.FileCallback;

public class b_2 {
    public final FileCallback e;

    public b_2(FileCallback e) {
        this.e = e;
    }
}
