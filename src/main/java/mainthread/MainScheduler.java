package mainthread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The scheduler that results are handled on. */
public class MainScheduler {
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
