/*
 * Stands in for the maker's Kuaishou video module (com.video.ks): the base of the video-feed tab. The
 * Kuaishou content SDK is not had, so the tab shows nothing and leaves Back to the activity.
 */
package com.video.ks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.video.ks.util.BackPressedListener;

public class KsVideoBaseFragment extends Fragment implements BackPressedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
