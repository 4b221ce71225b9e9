package com.pelsaro.allelio.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The platform AsyncTask with the SDK's own two-thread executor, so that list loads, reports and
 * points calls do not queue behind each other on the platform's serial executor.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
