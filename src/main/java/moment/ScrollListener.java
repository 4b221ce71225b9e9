package moment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renrarel.ui.discover.DiscoverFragment;

/** Shows the feed's back-to-top button once the first rows have scrolled out of sight. */
public class ScrollListener extends RecyclerView.OnScrollListener {
    /** The first visible row from which the button shows. */
    public static final int SHOW_FROM = 3;

    public final DiscoverFragment fragment;
    public final LinearLayoutManager layoutManager;

    public ScrollListener(DiscoverFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean far = layoutManager.findFirstVisibleItemPosition() >= SHOW_FROM;
        fragment.backToTopBtn.setVisibility(far ? View.VISIBLE : View.GONE);
    }
}
