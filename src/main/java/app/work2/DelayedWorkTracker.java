/*
 * Holds the sync source, scheduler and logger for delayed work, plus a pending map that starts
 * empty; TAG is built once by TagFactory.tagFor.
 */
package app.work2;

import java.util.HashMap;

import app.ui.screens.Logger;
import app.ui.screens.TagFactory;
import b3.StepConfig;

public final class DelayedWorkTracker {
   public final Logger logger;
   public final HashMap pending;
   public final StepConfig scheduler;
   public final SyncSource syncSource;
   public static final String TAG = TagFactory.tagFor("DelayedWorkTracker");

   public DelayedWorkTracker(SyncSource syncSource, StepConfig scheduler, Logger logger) {
      this.syncSource = syncSource;
      this.scheduler = scheduler;
      this.logger = logger;
      this.pending = new HashMap();
   }
}
