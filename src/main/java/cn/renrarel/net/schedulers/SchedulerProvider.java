/*
 * A lazily created singleton backed by RxJava's io and computation pools and the Android main
 * thread. applySchedulers makes upstream work run on io and delivers results on the main thread.
 */
package cn.renrarel.net.schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider implements BaseSchedulerProvider
{
    /**
     * Created on first demand; access goes through the synchronized getInstance.
     */
    private static SchedulerProvider INSTANCE;

    private SchedulerProvider()
    {
    }

    /**
     * 保证实例的单例
     */
    public synchronized static SchedulerProvider getInstance()
    {
        // The first call creates the instance, and every later call returns that same object.
        if (INSTANCE == null)
        {
            INSTANCE = new SchedulerProvider();
        }
        return INSTANCE;
    }

    /**
     * 对线程调度相同的行为进行封装：在io线程订阅，在主线程接收结果。
     */
    @Override
    public <T> ObservableTransformer<T, T> applySchedulers()
    {
        // A new transformer on each call. subscribeOn moves the source's work to io, while
        // observeOn only shifts what happens downstream of it.
        return upstream -> upstream.subscribeOn(io())
                .observeOn(ui());
    }

    @Override
    public Scheduler computation()
    {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io()
    {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui()
    {
        return AndroidSchedulers.mainThread();
    }
}
