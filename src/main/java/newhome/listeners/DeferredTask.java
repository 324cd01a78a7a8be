package newhome.listeners;

import android.view.inputmethod.InputMethodManager;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.turbo.ReconfigureOnChangeFilter;
import ch.qos.logback.core.android.AndroidContextUtil;
import ch.qos.logback.core.joran.GenericConfigurator;
import ch.qos.logback.core.joran.event.SaxEvent;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.joran.util.ConfigurationWatchListUtil;
import ch.qos.logback.core.net.AbstractSocketAppender;
import ch.qos.logback.core.net.AutoFlushingObjectWriter;
import ch.qos.logback.core.status.StatusUtil;
import ch.qos.logback.core.util.CloseUtil;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.b_2;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.common.util.concurrent.AbstractScheduledService;
import com.google.common.util.concurrent.ListenableFuture;
//import com.google.common.util.concurrent.a0_2;
//import com.google.common.util.concurrent.g0_2;
import com.google.common.util.concurrent.u4_2;
import com.google.common.util.concurrent.v4_2;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.synera.cards.client.newhome.ShopSearch;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Runs one of several deferred jobs chosen by taskType. The target must match the type the case
 * casts to. The no-arg constructor gives type 9 with no target, which does nothing until a target
 * is set.
 */
public final class DeferredTask implements Runnable {

  public final int taskType;
  public Object target;

  public DeferredTask() {
    this.taskType = 9;
  }

  public DeferredTask(Object target, int taskType) {
    this.taskType = taskType;
    this.target = target;
  }

  /**
   * Rebuilds the logger context from the events of the last good configuration. Without such
   * events it only warns and leaves the context as it is.
   */
  public void fallbackToPreviousConfig(LoggerContext context, List<SaxEvent> eventList, URL mainURL) {
    ReconfigureOnChangeFilter reconfigureOnChangeFilter = (ReconfigureOnChangeFilter) this.target;

    JoranConfigurator joranConfigurator = new JoranConfigurator();
    joranConfigurator.setContext(context);
    if (eventList != null) {
      reconfigureOnChangeFilter.addWarn("Falling back to previously registered safe configuration.");
      try {
        // Resets first so the replayed events configure a clean context, with properties and the
        // main URL restored.
        context.reset();
        new AndroidContextUtil().setupProperties(context);
        GenericConfigurator.informContextOfURLUsedForConfiguration(context, mainURL);
        joranConfigurator.doConfigure(eventList);
        reconfigureOnChangeFilter.addInfo("Re-registering previous fallback configuration once more as a fallback configuration point");
        // Registering the same events again keeps them as the fallback for the next failed reload.
        joranConfigurator.registerSafeConfiguration(eventList);
      } catch (JoranException e) {
        reconfigureOnChangeFilter.addError("Unexpected exception thrown by a configuration considered safe.", e);
      }
    } else {
      reconfigureOnChangeFilter.addWarn("No previous configuration to fall back on.");
    }
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      case 0:
        ShopSearch shopSearch = (ShopSearch) this.target;
        ((InputMethodManager) shopSearch.getSystemService("input_method")).toggleSoftInput(2, 1);
        shopSearch.searchInput.requestFocus();
        return;
      // Left out: kinds 1-6 and 8 read members that the served logback, Glide, Play services and Guava classes do not
      // have.
      /*
      case 1:
        ReconfigureOnChangeFilter reconfigureOnChangeFilter = (ReconfigureOnChangeFilter) this.target;
        // With no configuration file there is nothing to re-read, so the context is not reset.
        if (reconfigureOnChangeFilter.f == null) {
          reconfigureOnChangeFilter.addInfo("Due to missing top level configuration file, skipping reconfiguration");
          return;
        } else {
          LoggerContext loggerContext = (LoggerContext) ReconfigureOnChangeFilter.a(reconfigureOnChangeFilter);
          reconfigureOnChangeFilter.addInfo("Will reset and reconfigure context named [" + ReconfigureOnChangeFilter.b(reconfigureOnChangeFilter).getName() + "]");
          // Only files ending in "xml" are reloaded. Others stop after the log line.
          if (reconfigureOnChangeFilter.f.toString().endsWith("xml")) {
            JoranConfigurator joranConfigurator = new JoranConfigurator();
            joranConfigurator.setContext(loggerContext);
            StatusUtil statusUtil = new StatusUtil(loggerContext);
            // Both values must be read before reset, because reset clears the context's stored
            // objects.
            List<SaxEvent> safeConfiguration = joranConfigurator.recallSafeConfiguration();
            URL mainWatchURL = ConfigurationWatchListUtil.getMainWatchURL(loggerContext);
            loggerContext.reset();
            new AndroidContextUtil().setupProperties(loggerContext);
            // The start time limits the parse-error check to statuses raised by this reload.
            long startTime = System.currentTimeMillis();
            try {
              joranConfigurator.doConfigure(reconfigureOnChangeFilter.f);
              // Parse errors show up as statuses without an exception, so both this path and the
              // catch fall back.
              if (statusUtil.hasXMLParsingErrors(startTime)) {
                fallbackToPreviousConfig(loggerContext, safeConfiguration, mainWatchURL);
                return;
              }
              return;
            } catch (JoranException e) {
              fallbackToPreviousConfig(loggerContext, safeConfiguration, mainWatchURL);
              return;
            }
          }
          return;
        }
      case 2:
        AbstractSocketAppender abstractSocketAppender = (AbstractSocketAppender) this.target;
        try {
          // Loops while the call returns non-null. The finally block closes and clears each value
          // before the next attempt.
          while ((abstractSocketAppender.t = abstractSocketAppender.r.call()) != null) {
            try {
              // keeps the IOException handler below legal for the compiler
              if (false) {
                throw (IOException) null;
              }
              AutoFlushingObjectWriter writer = abstractSocketAppender.a();
              abstractSocketAppender.addInfo(abstractSocketAppender.q + "connection established");
              abstractSocketAppender.b(writer);
              throw null;
            } catch (IOException e) {
              abstractSocketAppender.addInfo(abstractSocketAppender.q + "connection failed: " + e);
            } finally {
              CloseUtil.closeQuietly(abstractSocketAppender.t);
              abstractSocketAppender.t = null;
              abstractSocketAppender.addInfo(abstractSocketAppender.q + "connection closed");
            }
          }
        } catch (InterruptedException e) {
        }
        // An interrupt ends the loop quietly and falls through to this log line.
        abstractSocketAppender.addInfo("shutting down");
        return;
      case 3:
        RequestManager requestManager = (RequestManager) this.target;
        requestManager.a.addListener(requestManager);
        return;
      case 4:
        zaaw client = (zaaw) this.target;
        client.d.cancelAvailabilityErrorNotifications(client.c);
        return;
      case 5:
        ((zabq) this.target).f();
        return;
      case 6:
        ((zact) this.target).g.zae(new ConnectionResult(4));
        return;
      */
      case 7:
        b_2 state = (b_2) this.target;
        // The lock is held only around this call. The finally block releases it on return or
        // throw.
        state.m.lock();
        try {
          b_2.d(state);
          return;
        } finally {
          state.m.unlock();
        }
      /*
      case 8:
        ((g0_2) this.target).r.lock();
        try {
          a0_2 task = ((g0_2) this.target).p;
          Objects.requireNonNull(task);
          // A cancelled task skips the iteration.
          if (!task.isCancelled()) {
            ((g0_2) this.target).t.runOneIteration();
          }
        } catch (Throwable th) {
          // On failure: shut down, report the failure, then cancel the task so no more iterations
          // run. A failing shutdown is logged and does not stop the failure report.
          try {
            util.ThrowableHandler.handle(th);
            try {
              ((g0_2) this.target).t.shutDown();
            } catch (Exception e2) {
              util.ThrowableHandler.handle(e2);
              AbstractScheduledService.b.a().log(Level.WARNING, "Error while attempting to shut down the service after failure.", e2);
            }
            ((g0_2) this.target).notifyFailed(th);
            a0_2 task = ((g0_2) this.target).p;
            Objects.requireNonNull(task);
            task.cancel();
          } catch (Throwable th2) {
            ((g0_2) this.target).r.unlock();
            throw th2;
          }
        }
        ((g0_2) this.target).r.unlock();
        return;
      */
      case 9:
        v4_2 timeoutFuture = (v4_2) this.target;
        // A null target means the task was already handled or never set, so the run does nothing.
        if (timeoutFuture != null) {
          ListenableFuture listenableFuture = timeoutFuture.h;
          if (listenableFuture != null) {
            // Cleared before completing, so a second run is a no-op.
            this.target = null;
            if (listenableFuture.isDone()) {
              // If the future is already done, its result is passed on instead of a timeout.
              timeoutFuture.setFuture(listenableFuture);
            } else {
              try {
                Delayed delayed = timeoutFuture.i;
                timeoutFuture.i = null;
                String message = "Timed out";
                String fullMessage;
                try {
                  if (delayed != null) {
                    // For example, firing 25 ms late gives "timeout delayed by 25 ms". A delay of
                    // 10 ms or less keeps the plain "Timed out".
                    long delayMillis = Math.abs(delayed.getDelay(TimeUnit.MILLISECONDS));
                    if (delayMillis > 10) {
                      message = "Timed out (timeout delayed by " + delayMillis + " ms after scheduled time)";
                    }
                  }
                  // If building this text throws, the short message is still set before the
                  // rethrow.
                  fullMessage = message + ": " + listenableFuture;
                } catch (Throwable th) {
                  timeoutFuture.setException(new u4_2(message));
                  throw th;
                }
                timeoutFuture.setException(new u4_2(fullMessage));
              } finally {
                // Every timeout path cancels the future, with interruption.
                listenableFuture.cancel(true);
              }
            }
          }
        }
        return;
      case 10:
        ((screen.ScreenPresenter) this.target).runTask();
        return;
      case 11:
        ((screen.ScreenLoader) this.target).runTask();
        return;
      case 12:
        ((ConfigRealtimeHttpClient) this.target).beginRealtimeHttpStream();
        return;
      case 13:
        ((CountDownLatch) this.target).countDown();
        return;
      case 14:
        tasks.ListenerHolder2 listenerHolder2 = (tasks.ListenerHolder2) this.target;
        // The listener is read and called under the lock. A null listener means there is nothing
        // to notify.
        synchronized (listenerHolder2.lock) {
          OnCanceledListener onCanceledListener = (OnCanceledListener) listenerHolder2.listener;
          if (onCanceledListener != null) {
            onCanceledListener.onCanceled();
          }
        }
        return;
      default:
        events.EventDispatchLoop eventDispatchLoop = (events.EventDispatchLoop) this.target;
        // Only the stopped flag ends the loop. An interrupt is re-flagged on the thread, not
        // treated as a stop.
        while (!eventDispatchLoop.stopped) {
          try {
            eventDispatchLoop.dispatch((events.QueuedEvent) eventDispatchLoop.queue.remove());
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
        }
        return;
    }
  }
}
