/*
 * Shows a searchable city list and lets the user add one city. When the view is created, it
 * presets the host activity's result to 1, copies the bundled worldTime asset into the app's
 * external data folder if it is not already there, and attaches a CitySelectAdapter. Typed text
 * flows into the input LiveData, whose observer calls the adapter's search. A tap stores the
 * tapped entry in WorldTimeDb marked as selected, sets RESULT_OK and goes back.
 */
package com.fendalin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.fendalin.R;
import com.fendalin.adapter.CitySelectAdapter;
import com.fendalin.bean.WorldTime;
import com.fendalin.db.WorldTimeDb;

import java.io.File;

public class CitySelectFragment extends Fragment {
    CitySelectAdapter citySelectAdapter;
    RecyclerView select_list;
    MutableLiveData<String> input = new MutableLiveData<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_select, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (getActivity() != null) {
            // The preset result 1 is what the activity reports when the user leaves by the back
            // arrow or system back; only a city tap replaces it with RESULT_OK.
            getActivity().setResult(1);
        }


        view.findViewById(R.id.select_back).setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });

        File file = new File(PathUtils.getExternalAppDataPath(), "data/worldTime");
        // The copy runs only when the file is missing, so a file already on disk is kept as it is.
        if (!file.exists()) {
            ResourceUtils.copyFileFromAssets("worldTime", file.getAbsolutePath());
        }

        select_list = view.findViewById(R.id.select_list);

        citySelectAdapter = new CitySelectAdapter();
        select_list.setAdapter(citySelectAdapter);

        EditText editText = view.findViewById(R.id.input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                input.setValue(s.toString());
            }
        });

        view.findViewById(R.id.search).setOnClickListener(v -> {
            if (citySelectAdapter != null) {
                // LiveData delivers every setValue even when the value is unchanged, so this
                // reruns the search on the current text. Before any typing the value is null, and
                // the observer skips it.
                input.setValue(input.getValue());
            }
        });

        // The observer is bound to the view lifecycle, so searches stop once the view is destroyed
        // even if the fragment lives on.
        input.observe(getViewLifecycleOwner(), str -> {
            if (citySelectAdapter != null && str != null) {
                citySelectAdapter.search(str);
            }
        });


        citySelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            WorldTime item = citySelectAdapter.getItem(position);
            // The flag is set before put, so the stored record is already marked as selected.
            item.setSelect(true);
            WorldTimeDb.get().put(item);

            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.onBackPressed();
            }
        });

    }
}
