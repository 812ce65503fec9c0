/*
 * Last guide page: its button clears the is_first preference, starts the activity registered for
 * the action "<package>.mainpage", and finishes the host activity.
 */
package com.galdalix.browser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdalix.browser.utils.SPUtils;
import com.solverio.search.R;

import java.util.Objects;

public class GuideThree extends Fragment {

    private Button id_fragment_three_guide_btn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_three, null);
        id_fragment_three_guide_btn = view.findViewById(R.id.id_fragment_three_guide_btn);

        id_fragment_three_guide_btn.setOnClickListener(v -> {
            // The flag is written before navigation starts. getActivity must be non-null here, or
            // requireNonNull throws.
            SPUtils.put(Objects.requireNonNull(getActivity()), "is_first", false);
            startActivity();
        });


        return view;

    }


    private void startActivity() {
        String packageName = getActivity().getPackageName();
        // For a package "a.b", this builds the action "a.b.mainpage".
        readyGoThenKill(packageName + ".mainpage");
    }

    private void readyGoThenKill( String packageName) {
        // The single-string Intent constructor sets an action, so the argument is matched against
        // intent filters rather than used as a class name.
        Intent intent = new Intent(packageName);
        startActivity(intent);
        // Finishing the host removes the guide from the back stack.
        getActivity().finish();
    }


}
