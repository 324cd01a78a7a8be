// Stand-in for com.otaliastudios.cameraview.engine.orchestrator.c, a CameraView orchestrator completion listener
// as R8 renamed it (in no served CameraView): TaskRunner kind 15 passes it the finished task.
package com.otaliastudios.cameraview.engine.orchestrator;

import com.google.android.gms.tasks.OnCompleteListener;

public interface c extends OnCompleteListener {
}
