package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.syrivel.android.R;

/**
 * A page whose layout holds a yes and a no button (yes_no_button_yes, yes_no_button_no). They are
 * handed to the hosting activity, a YesNoButtonListener; yes only once canCallNextPage agrees.
 */
public abstract class YesNoButtonFragment extends Fragment {

    public interface YesNoButtonListener {
        void onYes();

        void onNo();
    }

    protected YesNoButtonFragment(@LayoutRes final int layoutId) {
        super(layoutId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.yes_no_button_yes).setOnClickListener(button -> {
            if (canCallNextPage()) {
                ((YesNoButtonListener) getActivity()).onYes();
            }
        });
        view.findViewById(R.id.yes_no_button_no).setOnClickListener(button -> ((YesNoButtonListener) getActivity()).onNo());
        return view;
    }

    protected boolean canCallNextPage() {
        return true;
    }
}
