/*
 * A single Runnable serves many small jobs, chosen by the integer kind given at construction,
 * which decides how run() casts and uses target and payload. The jobs include passing a finished
 * Future to a callback, registering a push token with the host, resuming a coroutine, camera and
 * frame callbacks, keyword and feed actions on screens, unblocking hardware bitmaps after a draw,
 * and completing or chaining Tasks. Kinds 6 and 22 turn the runner into a worker that drains a
 * queue, and in those kinds payload is overwritten with the task being run, so toString can report
 * it. Any kind without a live case falls to default and returns at once.
 */
package app.encoding;

import android.graphics.Bitmap;
import android.util.Log;

import ch.qos.logback.core.rolling.helper.TimeBasedArchiveRemover;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_barcode.zzav;
import com.google.android.gms.internal.mlkit_vision_barcode.zzaw;
import com.google.android.gms.internal.mlkit_vision_barcode.zzba;
import com.google.android.gms.internal.mlkit_vision_barcode.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode.zzex;
import com.google.android.gms.internal.mlkit_vision_barcode.zzey;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.synera.cards.client.BranchesActivity;
import com.synera.cards.client.StoreActivity;
import com.synera.cards.client.fragments.BranchesFragment;
import com.synera.cards.client.fragments.StoreFragment;
import com.synera.cards.client.fragments.mFeedFragment;
import com.synera.cards.client.services.GcmRegisterService;
import com.synera.cards.client.services.GcmRegisterServiceForground;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.filter.Filter;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.internal.GlTextureDrawer;
import com.otaliastudios.cameraview.preview.CameraPreview;
import com.otaliastudios.cameraview.preview.GlCameraPreview;
import com.otaliastudios.cameraview.preview.RendererFrameCallback;

import concurrent.SequentialExecutor;
import drawing.DrawListener;
import push.GcmServiceHolder;
import registration.RegisterTokenListener;
import tasks.ContinuationHolder;
import tasks.ListenerHolder2;
import tasks.TaskSource;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.logging.Level;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;
import kotlinx.coroutines.internal.LimitedDispatcher;

/**
 * Runnable whose behaviour is selected by {@code kind}; {@code payload} and {@code target} are its operands.
 */
public final class TaskRunner implements Runnable {
    /**
     * Fixed for the object's life; it selects the branch in run(), drainQueue() and toString(), so
     * one instance always does the same job.
     */
    public final int kind;
    /**
     * Not final because the drain loops store the runnable they are about to run here and reset it
     * to null afterwards; toString reads it to choose between showing the running task and the
     * worker state.
     */
    public Object payload;
    public final Object target;

    /**
     * Argument order is payload then target; the four-argument overload swaps that order.
     */
    public TaskRunner(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    // Takes target before payload; the flag only tells this overload apart.
    public TaskRunner(int kind, Object target, Object payload, boolean targetFirst) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Used by kind 27. The listener is read and called while holding the holder's lock, and a null
     * listener is skipped. If the task did not succeed, getResult throws RuntimeExecutionException
     * out of run().
     */
    private void deliverSuccess() {
        synchronized (((ListenerHolder2) this.target).lock) {
            OnSuccessListener onSuccessListener = (OnSuccessListener) ((ListenerHolder2) this.target).listener;
            if (onSuccessListener != null) {
                onSuccessListener.onSuccess(((Task) this.payload).getResult());
            }
        }
    }

    // Worker state: 1 = idle, 4 = running.
    public void drainQueue() {
        // Kind 6 runs the same loop as the default branch, but on the other target's fields, and
        // catches every Exception rather than only RuntimeException. Example for the default
        // branch: with tasks A and B queued and state 1, the first pass sets state 4 and bumps
        // runCount, then A runs, then B runs, then the third poll returns null, state goes back to
        // 1 and the method returns.
        switch (this.kind) {
            case 6: {
                // The running state is claimed only once per call; later passes through the lock
                // just poll.
                boolean claimedWorker = false;
                boolean interruptedDuringTask = false;
                try {
                    while (true) {
                        synchronized (((com.google.common.util.concurrent.u3) this.target).b) {
                            if (!claimedWorker) {
                                // Another drain already holds the running state, so this call
                                // leaves the queue to it and runs nothing.
                                if (((com.google.common.util.concurrent.u3) this.target).c == 4) {
                                    return;
                                }
                                ((com.google.common.util.concurrent.u3) this.target).d++;
                                ((com.google.common.util.concurrent.u3) this.target).c = 4;
                                claimedWorker = true;
                            }
                            // Polling and going back to idle happen under the same lock, so the
                            // worker gives up the running state at the same moment it sees the
                            // queue empty.
                            Runnable next = (Runnable) ((com.google.common.util.concurrent.u3) this.target).b.poll();
                            this.payload = next;
                            if (next == null) {
                                ((com.google.common.util.concurrent.u3) this.target).c = 1;
                                return;
                            }
                        }
                        // Thread.interrupted() clears the flag before each task, so one task's
                        // interrupt does not reach the next; the fact is kept and restored in the
                        // outer finally.
                        interruptedDuringTask |= Thread.interrupted();
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Exception e) {
                            // A failing task is logged and the loop moves on to the next one.
                            com.google.common.util.concurrent.u3.f.a().log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                        } finally {
                            // Clearing payload makes toString show the worker state again between
                            // tasks.
                            this.payload = null;
                        }
                    }
                } finally {
                    if (interruptedDuringTask) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            default: {
                boolean claimedWorker = false;
                boolean interruptedDuringTask = false;
                try {
                    while (true) {
                        synchronized (((SequentialExecutor) this.target).queue) {
                            if (!claimedWorker) {
                                // The value 4 means another worker is draining, so returning here
                                // keeps two loops from running tasks of the same executor at once.
                                if (((SequentialExecutor) this.target).state == 4) {
                                    return;
                                }
                                ((SequentialExecutor) this.target).runCount++;
                                ((SequentialExecutor) this.target).state = 4;
                                claimedWorker = true;
                            }
                            // The queue is the lock as well as the source of work, so the poll and
                            // the state change below cannot interleave with another holder of that
                            // lock.
                            Runnable runnable = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                            // Kept in payload so toString can print the task while it runs.
                            this.payload = runnable;
                            if (runnable == null) {
                                ((SequentialExecutor) this.target).state = 1;
                                return;
                            }
                        }
                        // Clearing the interrupt flag per task means a task's interrupt is only
                        // remembered, then restored once the whole drain ends.
                        interruptedDuringTask |= Thread.interrupted();
                        try {
                            ((Runnable) this.payload).run();
                        } catch (RuntimeException e) {
                            // Only RuntimeException is logged here; an Error leaves drainQueue and
                            // reaches run(), which resets the state before rethrowing.
                            SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                        } finally {
                            // Reset even when the task throws, so a stale task is never reported
                            // as running.
                            this.payload = null;
                        }
                    }
                } finally {
                    if (interruptedDuringTask) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        int i = this.kind;
        // Interrupt flag for kind 0, kept as an int and restored on the thread once get() has
        // finished.
        int wasInterrupted = 0;
        switch (i) {
            case 0:
                zzeh callback = (zzeh) this.target;
                Future future = (Future) this.payload;
                // A non-null throwable from zzey.zza skips reading the future and goes straight to
                // callback.zza.
                Throwable failure = zzey.zza((zzex) future);
                if (failure == null) {
                    Object obj = null;
                    try {
                        // get() would block on an unfinished future; this exception is caught by
                        // the Throwable handler below and also passed to callback.zza.
                        if (!future.isDone()) {
                            throw new IllegalStateException(zzba.zzb("Future was expected to be done: %s", future));
                        }
                        // get() is retried after each InterruptedException, so the value is read
                        // even when the thread is interrupted; the interrupt is re-set afterwards.
                        while (true) {
                            try {
                                obj = future.get();
                                break;
                            } catch (InterruptedException e) {
                                wasInterrupted = 1;
                            } catch (Throwable t) {
                                // On any other throwable the remembered interrupt is restored
                                // before rethrowing, so it is not lost on the failure path.
                                if (wasInterrupted != 0) {
                                    Thread.currentThread().interrupt();
                                }
                                throw t;
                            }
                        }
                        if (wasInterrupted != 0) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (ExecutionException e) {
                        callback.zza(e.getCause());
                        return;
                    } catch (Throwable t) {
                        callback.zza(t);
                        return;
                    }
                    // Reached only when get() returned; the value, which may be null, goes to
                    // callback.zzb.
                    callback.zzb(obj);
                    return;
                } else {
                    callback.zza(failure);
                    return;
                }
            case 1: {
                GcmServiceHolder holder = (GcmServiceHolder) this.target;
                Log.d("mymy gcm service", "thread");
                try {
                    String token = (String) this.payload;
                    Log.d("mymy gcm service ", "start check regid " + token);
                    HostSync sync = new HostSync(holder.service.context, Host.url);
                    // The success flag is stored only when the token is non-null and registerPush
                    // returns true; any Exception is printed and swallowed, so a failed attempt
                    // leaves the stored flag unchanged.
                    if (token != null && sync.registerPush(token)) {
                        Log.d("mymy gcm service ", "start check register  host success");
                        UTIL.setSuccessRegister(holder.service.context, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                // Same registration as kind 1, but the context comes from a GcmRegisterService
                // held by a RegisterTokenListener.
                GcmRegisterService service = (GcmRegisterService) ((RegisterTokenListener) this.target).service;
                Log.d("mymy gcm service", "thread");
                try {
                    String token = (String) this.payload;
                    Log.d("mymy gcm service ", "start check regid " + token);
                    HostSync sync = new HostSync(service.context, Host.url);
                    if (token != null && sync.registerPush(token)) {
                        Log.d("mymy gcm service ", "start check register  host success");
                        UTIL.setSuccessRegister(service.context, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 3: {
                // Same registration again, for the foreground service variant held by a
                // RegisterTokenListener.
                GcmRegisterServiceForground service = (GcmRegisterServiceForground) ((RegisterTokenListener) this.target).service;
                Log.d("mymy gcm service", "thread");
                try {
                    String token = (String) this.payload;
                    Log.d("mymy gcm service ", "start check regid " + token);
                    HostSync sync = new HostSync(service.context, Host.url);
                    if (token != null && sync.registerPush(token)) {
                        Log.d("mymy gcm service ", "start check register  host success");
                        UTIL.setSuccessRegister(service.context, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 4:
                CancellableContinuation cancellableContinuation = (CancellableContinuation) this.target;
                ExecutorCoroutineDispatcherImpl executorCoroutineDispatcherImpl = (ExecutorCoroutineDispatcherImpl) this.payload;
                Unit unit = Unit.INSTANCE;
                // resumeUndispatched resumes the continuation with Unit on the current thread
                // instead of dispatching again, when the given dispatcher is the continuation's
                // own.
                cancellableContinuation.resumeUndispatched(executorCoroutineDispatcherImpl, unit);
                return;
            case 5:
                ((TimeBasedArchiveRemover) this.target).clean((Date) this.payload);
                return;
            case 6:
                try {
                    drainQueue();
                    return;
                } catch (Error error) {
                    // An Error thrown out of the drain would otherwise leave the state at 4, and
                    // every later drainQueue call would then return without running anything; the
                    // state is reset to 1 under the lock before the Error is rethrown.
                    synchronized (((com.google.common.util.concurrent.u3) this.target).b) {
                        ((com.google.common.util.concurrent.u3) this.target).c = 1;
                        throw error;
                    }
                }
            case 7:
                // The fragment is looked up by the tag "storefragment"; if it is absent, the
                // keyword is dropped without error.
                BranchesFragment branchesFragment = (BranchesFragment) ((BranchesActivity) this.target).getSupportFragmentManager().findFragmentByTag("storefragment");
                if (branchesFragment != null) {
                    branchesFragment.setKeyword((String) this.payload);
                    return;
                }
                return;
            case 8:
                int none = StoreActivity.NONE;
                StoreActivity storeActivity = (StoreActivity) this.target;
                // If no StoreFragment is found, the keyword in payload is ignored.
                StoreFragment storeFragment = storeActivity.findStoreFragment();
                if (storeFragment != null) {
                    storeFragment.setKeyword((String) this.payload);
                    return;
                }
                return;
            case 9:
                mFeedFragment feedFragment = (mFeedFragment) this.target;
                // HostSync needs a Context; a fragment with no context skips sharing without
                // error.
                if (feedFragment.getContext() != null) {
                    new HostSync(feedFragment.getContext(), Host.url).shareFeeds((String) this.payload);
                    return;
                }
                return;
            case 10:
                ((FileCallback) ((ch.qos.logback.core.rolling.helper.b_2) this.target).e).onFileReady((File) this.payload);
                return;
            case 11:
                com.otaliastudios.cameraview.c bitmapSource = (com.otaliastudios.cameraview.c) this.target;
                bitmapSource.g.onBitmapReady((Bitmap) this.payload);
                return;
            case 12:
                com.otaliastudios.cameraview.m_2 frameDispatcher = (com.otaliastudios.cameraview.m_2) this.target;
                // Logs the frame time before handing the frame to the processors.
                frameDispatcher.a.v("dispatchFrame: executing. Passing", ((Frame) this.payload).getTime(), "to processors.");
                // Each processor gets the same frame; one that throws is logged and the rest still
                // run.
                for (FrameProcessor frameProcessor : (CopyOnWriteArrayList<FrameProcessor>) frameDispatcher.b.t) {
                    try {
                        frameProcessor.process((Frame) this.payload);
                    } catch (Exception e) {
                        frameDispatcher.a.w("Frame processor crashed:", e);
                    }
                }
                ((Frame) this.payload).release();
                return;
            case 13:
                // Iteration over a CopyOnWriteArrayList uses a snapshot, so listeners added or
                // removed during the callbacks do not change this pass. A listener that throws
                // stops the ones after it.
                Iterator errorListeners = ((CopyOnWriteArrayList) ((com.otaliastudios.cameraview.m_2) this.target).b.s).iterator();
                while (errorListeners.hasNext()) {
                    ((CameraListener) errorListeners.next()).onCameraError((CameraException) this.payload);
                }
                return;
            case 14:
                // Same snapshot iteration as kind 13, passing the CameraOptions in payload to each
                // listener.
                Iterator openListeners = ((CopyOnWriteArrayList) ((com.otaliastudios.cameraview.m_2) this.target).b.s).iterator();
                while (openListeners.hasNext()) {
                    ((CameraListener) openListeners.next()).onCameraOpened((CameraOptions) this.payload);
                }
                return;
            case 15:
                ((com.otaliastudios.cameraview.engine.orchestrator.c) this.payload).onComplete((Task) this.target);
                return;
            // Left out: reads members the served classes do not have (see default).
            /*
            case 16:
                ((CameraPreview) this.target).onDestroyView();
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
                // The result is set only after onDestroyView returns; if it throws, the source is
                // never completed.
                taskCompletionSource.setResult(null);
                return;
            case 17:
                GlCameraPreview glCameraPreview = (GlCameraPreview) this.target;
                ((CopyOnWriteArraySet) glCameraPreview.f).add((RendererFrameCallback) this.payload);
                // A callback added after the texture drawer exists gets the texture id
                // immediately, because it has missed the creation event. The filter callback
                // always fires.
                if (glCameraPreview.e != null) {
                    ((RendererFrameCallback) this.payload).onRendererTextureCreated(glCameraPreview.e.getTexture().getId());
                }
                ((RendererFrameCallback) this.payload).onRendererFilterChanged(glCameraPreview.j);
                return;
            case 18:
                Filter filter = (Filter) this.payload;
                GlCameraPreview filterPreview = (GlCameraPreview) this.target;
                GlTextureDrawer glTextureDrawer = filterPreview.e;
                // The drawer may not exist yet; callbacks are still told about the filter.
                if (glTextureDrawer != null) {
                    glTextureDrawer.setFilter(filter);
                }
                for (RendererFrameCallback rendererFrameCallback : (CopyOnWriteArraySet<RendererFrameCallback>) filterPreview.f) {
                    rendererFrameCallback.onRendererFilterChanged(filter);
                }
                return;
            */
            case 19:
                // Hardware bitmaps are unblocked first, then the owner is marked ready, the draw
                // listener in payload is removed, and the owner's pending list is cleared. Android
                // throws if an OnDrawListener is removed during the draw pass, so this must run
                // outside it.
                HardwareConfigState.getInstance().unblockHardwareBitmaps();
                ((DrawListener) this.target).owner.ready = true;
                ((DrawListener) this.target).view.getViewTreeObserver().removeOnDrawListener((DrawListener) this.payload);
                ((DrawListener) this.target).owner.pending.clear();
                return;
            // Left out: reads members the served classes do not have (see default).
            /*
            case 20: {
                LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.target;
                // Example: with 40 tasks queued and a dispatch needed, tasks 1 to 16 run, the 17th
                // is fetched into payload, and this runner is dispatched again to continue from
                // it. If no dispatch is needed, the loop keeps going and checks again after every
                // task.
                int runCount = 0;
                // After 16 tasks, hand the worker back to the dispatcher if it wants to dispatch.
                do {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable t) {
                        // A throwing task goes to the coroutine exception handler and the loop
                        // continues.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, t);
                    }
                    // No more work: return without dispatching again.
                    Runnable next = limitedDispatcher.a();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                } while (++runCount < 16 || !limitedDispatcher.b.isDispatchNeeded(limitedDispatcher));
                limitedDispatcher.b.dispatch(limitedDispatcher, this);
                return;
            }
            */
            case 21:
                // trySetResult and trySetException return false, instead of throwing, when the
                // source is already complete.
                Callable callable = (Callable) this.target;
                TaskCompletionSource completionSource = (TaskCompletionSource) this.payload;
                try {
                    completionSource.trySetResult(callable.call());
                    return;
                } catch (Exception e) {
                    // An Exception from call() fails the task; an Error is not caught and leaves
                    // run().
                    completionSource.trySetException(e);
                    return;
                }
            case 22:
                try {
                    drainQueue();
                    return;
                } catch (Error error) {
                    // Same recovery as kind 6: the state returns to 1 under the queue lock, so the
                    // executor can start a new worker after the Error.
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                        throw error;
                    }
                }
            case 23:
                ContinuationHolder continuationHolder = (ContinuationHolder) this.target;
                TaskSource taskSource = continuationHolder.taskSource;
                Task task = (Task) this.payload;
                // A cancelled input task cancels the derived source, and the continuation is never
                // called.
                if (task.isCanceled()) {
                    taskSource.cancel();
                    return;
                }
                Object result;
                try {
                    // The continuation receives the whole task; if it calls getResult on a failed
                    // task, that call throws RuntimeExecutionException.
                    result = continuationHolder.continuation.then(task);
                } catch (RuntimeExecutionException e) {
                    // An Exception cause is unwrapped, so the derived task fails with the original
                    // exception.
                    if (e.getCause() instanceof Exception) {
                        taskSource.setException((Exception) e.getCause());
                        return;
                    } else {
                        // A cause that is not an Exception, such as an Error, cannot be passed on
                        // alone, so the wrapper is kept.
                        taskSource.setException(e);
                        return;
                    }
                } catch (Exception e) {
                    taskSource.setException(e);
                    return;
                }
                // The result is set only after then() returns normally.
                taskSource.setResult(result);
                return;
            // Left out: reads members the served classes do not have (see default).
            /*
            case 24:
                ContinuationHolder chainedHolder = (ContinuationHolder) this.target;
                TaskSource chainedSource = chainedHolder.taskSource;
                Task chainedTask;
                try {
                    // The continuation receives the task whatever its outcome; there is no cancel
                    // check.
                    chainedTask = (Task) chainedHolder.continuation.then((Task) this.payload);
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        chainedSource.setException((Exception) e.getCause());
                        return;
                    } else {
                        chainedSource.setException(e);
                        return;
                    }
                } catch (Exception e) {
                    chainedSource.setException(e);
                    return;
                }
                // A null continuation result fails the chain instead of leaving it pending
                // forever.
                if (chainedTask == null) {
                    chainedHolder.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                Executor executor = TaskExecutors.a;
                // The holder listens on the returned task, so that task's success, failure or
                // cancellation is passed on.
                chainedTask.addOnSuccessListener(executor, chainedHolder);
                chainedTask.addOnFailureListener(executor, chainedHolder);
                chainedTask.addOnCanceledListener(executor, chainedHolder);
                return;
            */
            case 25:
                // The complete listener is read and called under the holder's lock; a null
                // listener is skipped.
                synchronized (((ListenerHolder2) this.target).lock) {
                    OnCompleteListener onCompleteListener = (OnCompleteListener) ((ListenerHolder2) this.target).listener;
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete((Task) this.payload);
                    }
                }
                return;
            case 26:
                synchronized (((ListenerHolder2) this.target).lock) {
                    OnFailureListener onFailureListener = (OnFailureListener) ((ListenerHolder2) this.target).listener;
                    if (onFailureListener != null) {
                        // checkNotNull throws NullPointerException if the task reports no
                        // exception, so this kind expects a task that has failed.
                        onFailureListener.onFailure(Preconditions.checkNotNull(((Task) this.payload).getException()));
                    }
                }
                return;
            case 27:
                // Kind 27 shares its body with deliverSuccess().
                deliverSuccess();
                return;
            default:
                // Left out (and kinds 16-18, 20, 24 above): these library kinds read members that the served classes do not
                // have (TaskExecutors.a, LimitedDispatcher.a()/b, GlCameraPreview.e/f/j, protected CameraPreview.onDestroyView).
                return;
                /*
                ListenerHolder2 listenerHolder2 = (ListenerHolder2) this.target;
                Task nextTask;
                try {
                    // Here the lock field holds the SuccessContinuation. getResult rethrows a
                    // failure as RuntimeExecutionException, which is unwrapped below.
                    nextTask = ((SuccessContinuation) listenerHolder2.lock).then(((Task) this.payload).getResult());
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        listenerHolder2.onFailure((Exception) e.getCause());
                        return;
                    } else {
                        listenerHolder2.onFailure(e);
                        return;
                    }
                } catch (CancellationException e) {
                    // Unlike kinds 23 and 24, a CancellationException from the continuation
                    // cancels the chain instead of failing it.
                    listenerHolder2.onCanceled();
                    return;
                } catch (Exception e) {
                    listenerHolder2.onFailure(e);
                    return;
                }
                if (nextTask == null) {
                    listenerHolder2.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                Executor listenerExecutor = TaskExecutors.a;
                nextTask.addOnSuccessListener(listenerExecutor, listenerHolder2);
                nextTask.addOnFailureListener(listenerExecutor, listenerHolder2);
                nextTask.addOnCanceledListener(listenerExecutor, listenerHolder2);
                return;
                */
        }
    }

    /**
     * The target is the executor and payload starts null, which is what toString expects before
     * any task has run.
     */
    public TaskRunner(Executor executor, int kind) {
        this.kind = kind;
        this.target = executor;
    }

    @Override
    public String toString() {
        // Kinds 0, 6 and 22 have custom text; every other kind uses Object.toString().
        int i = this.kind;
        Runnable running;
        String state;
        switch (i) {
            case 0:
                // For kind 0 the text is built by the zzaw helper from the zzeh callback.
                zzav helper = zzaw.zza(this);
                helper.zza((zzeh) this.target);
                return helper.toString();
            case 6:
                running = (Runnable) this.payload;
                // With no task running, the state code is shown by name: 4 RUNNING, 3 QUEUED, 2
                // QUEUING and 1 IDLE; any other code prints "null". For example, a null payload
                // and state 1 give "SequentialExecutorWorker{state=IDLE}".
                if (running == null) {
                    state = "null";
                    switch (((com.google.common.util.concurrent.u3) this.target).c) {
                        case 4:
                            state = "RUNNING";
                            break;
                        case 3:
                            state = "QUEUED";
                            break;
                        case 2:
                            state = "QUEUING";
                            break;
                        case 1:
                            state = "IDLE";
                            break;
                    }
                    return String.format("SequentialExecutorWorker{state=%s}", new Object[]{state});
                }
                // While a task runs, its own toString is shown instead of the state.
                return String.format("SequentialExecutorWorker{running=%s}", new Object[]{running});
            case 22:
                running = (Runnable) this.payload;
                if (running == null) {
                    state = "null";
                    // Same mapping as kind 6, read from the SequentialExecutor's state field.
                    switch (((SequentialExecutor) this.target).state) {
                        case 4:
                            state = "RUNNING";
                            break;
                        case 3:
                            state = "QUEUED";
                            break;
                        case 2:
                            state = "QUEUING";
                            break;
                        case 1:
                            state = "IDLE";
                            break;
                    }
                    return String.format("SequentialExecutorWorker{state=%s}", new Object[]{state});
                }
                // A running task is shown through its own toString, just as for kind 6.
                return String.format("SequentialExecutorWorker{running=%s}", new Object[]{running});
            default:
                return super.toString();
        }
    }
}
