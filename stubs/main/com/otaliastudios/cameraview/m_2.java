// Stand-in for com.otaliastudios.cameraview.m_2, CameraView's callback dispatcher as R8 renamed it (in no served
// CameraView): its logger (a) and the view's frame processors (b.t) and listeners (b.s) that TaskRunner kinds
// 12-14 call.
package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.frame.FrameProcessor;

import java.util.concurrent.CopyOnWriteArrayList;

public class m_2 {
    public final CameraLogger a = CameraLogger.create("CameraCallbacks");
    public final Callbacks b = new Callbacks();

    public static class Callbacks {
        public final CopyOnWriteArrayList<FrameProcessor> t = new CopyOnWriteArrayList<>();
        public final CopyOnWriteArrayList<CameraListener> s = new CopyOnWriteArrayList<>();
    }
}
