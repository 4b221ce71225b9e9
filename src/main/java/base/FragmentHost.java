package base;

import androidx.fragment.app.FragmentManager;

/** A screen that can show fragments and sheets. */
public interface FragmentHost {
    FragmentManager getSupportFragmentManager();
}
