/*
 * Shows the second guide page by inflating fragment_guide_two and returning it; it holds no state
 * and no listeners.
 */
package com.galdalix.browser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solverio.search.R;

public class GuideTwo extends Fragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because no parent is passed, the root's layout_ attributes are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_guide_two, null);
        return view;

    }







}
