// Stand-in for AppIntro's AppIntroCustomLayoutFragment: a slide that shows the app's own layout. The
// Kotlin companion's newInstance is reachable as AppIntroCustomLayoutFragment.Companion.newInstance (Java)
// and AppIntroCustomLayoutFragment.newInstance (Kotlin).
package com.github.appintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class AppIntroCustomLayoutFragment extends Fragment {
    private static final String ARG_LAYOUT = "layoutResId";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public AppIntroCustomLayoutFragment newInstance(int layoutResId) {
            AppIntroCustomLayoutFragment fragment = new AppIntroCustomLayoutFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_LAYOUT, layoutResId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static AppIntroCustomLayoutFragment newInstance(int layoutResId) {
        return Companion.newInstance(layoutResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
    }
}
