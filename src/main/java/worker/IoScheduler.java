package worker;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler that requests run on. */
public class IoScheduler {
    public static final Scheduler io = Schedulers.io();
}
