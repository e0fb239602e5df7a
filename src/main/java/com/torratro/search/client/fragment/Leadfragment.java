/*
 * Shows one paged screen: an image chosen by index and, on the page built with showButton set, a
 * button that leaves the sequence. newInstance stores both values in the arguments Bundle and
 * onCreate reads them back into the fields, so the fragment must be created through newInstance
 * for getArguments to be non-null. onCreateView then applies them to the inflated layout.
 */
package com.torratro.search.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torratro.search.client.R;
import com.torratro.search.client.utils.Definition;
import com.torratro.search.client.utils.OpenActivity;
import com.torratro.search.client.utils.SharePreference;

public class Leadfragment extends Fragment {

    public boolean showButton = false;
    public int imageIndex = 0;

    /**
     * Putting the values in arguments rather than constructor parameters keeps them when the
     * system recreates the fragment.
     */
    public static Leadfragment newInstance(int image, boolean showButton) {
        Bundle bundle = new Bundle();
        bundle.putInt("image", image);
        bundle.putBoolean("showbutton", showButton);
        Leadfragment fragment = new Leadfragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        imageIndex = arguments.getInt("image");
        showButton = arguments.getBoolean("showbutton");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lead_fragment, null);
        ImageView image = view.findViewById(R.id.image);
        Button button = view.findViewById(R.id.button);
        // Indexes 0 to 3 map to image0 through image3; any other index leaves the ImageView as the
        // layout sets it.
        switch (imageIndex) {
            case 0:
                image.setImageResource(R.mipmap.image0);
                break;
            case 1:
                image.setImageResource(R.mipmap.image1);
                break;
            case 2:
                image.setImageResource(R.mipmap.image2);
                break;
            case 3:
                image.setImageResource(R.mipmap.image3);
                break;
        }
        if (showButton) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the first-use flag to true in preferences, then opens the advertisement
                    // screen and finishes the host activity, so back does not return to these
                    // pages.
                    SharePreference.putBoolean(getContext(), Definition.firstUseFlag, true);
                    OpenActivity.openAdvertisement(getContext());
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
