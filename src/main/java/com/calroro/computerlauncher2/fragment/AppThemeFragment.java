/*
 * Builds the gesture function list and keeps isControlCenterInstalled current from a JSON remote
 * config value. onCreateView starts an asynchronous Remote Config fetch and activation. When
 * activation completes, the "appMarket2" string is parsed with Gson into appThemeObj and checked
 * with AppUtils. FunctionAdapter receives this fragment so it can call openThemeActivity, whose
 * result callback rechecks installation using the stored appThemeObj.
 */
package com.calroro.computerlauncher2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.activity.ThemesActivity;
import com.calroro.computerlauncher2.adapters.gesture.FunctionAdapter;
import com.calroro.computerlauncher2.model.firebase.RemoteConfig;
import com.calroro.computerlauncher2.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

/**
 * Lists the launcher functions a gesture can run; remote config data decides whether the
 * control-center app is considered installed.
 */
public class AppThemeFragment extends Fragment {
    RecyclerView rv_functions;
    RemoteConfig appThemeObj;
    public boolean isControlCenterInstalled;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Registered as a field initialiser because the AndroidX API rejects registration once the
     * fragment is past the created state; the callback ignores the result code and only rechecks
     * installation.
     */
    ActivityResultLauncher<Intent> themesLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Uses whatever appThemeObj holds at this point, which is null until the
                    // remote config has been parsed.
                    isControlCenterInstalled = AppUtils.checkControlCenterInstalled(mContext, appThemeObj);

                }
            });

    /**
     * Parse failures such as malformed JSON are caught and logged, leaving appThemeObj and the
     * flag at their previous values.
     */
    private void parseAppThemesResponse(String obj) {
        Gson gson = new Gson();
        try {
            appThemeObj = gson.fromJson(obj, RemoteConfig.class);
            isControlCenterInstalled = AppUtils.checkControlCenterInstalled(mContext, appThemeObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Activity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);
        mContext = getActivity();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        rv_functions = view.findViewById(R.id.recycler);
        // Without an attached activity nothing is fetched and the list gets no adapter, so the
        // view stays empty.
        if (mContext != null) {
            fetchResponse(mContext);
            rv_functions.setLayoutManager(new LinearLayoutManager(mContext));
            rv_functions.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            FunctionAdapter functionAdapter = new FunctionAdapter(mContext,
                    AppThemeFragment.this);
            rv_functions.setAdapter(functionAdapter);
        }


        return view;
    }

    public void openThemeActivity() {
        Intent intent = new Intent(mContext, ThemesActivity.class).putExtra("tab_pos", 2);
        themesLauncher.launch(intent);
        // Called right after launch so the slide animation applies to this transition.
        mContext.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }


    /**
     * Fetches the remote config and parses it
     */
    private void fetchResponse(final Activity activity) {
        // 3600 seconds is the cache age, so values fetched within the last hour come from cache
        // instead of the server. Both listeners are bound to the activity and are removed when it
        // stops.
        mFirebaseRemoteConfig.fetch(3600L)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed fetch is ignored, and appThemeObj and the flag keep their
                        // previous values.
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> activated) {
                                    // Read once activation has finished, so the fetched values are used.
                                    String obj = mFirebaseRemoteConfig.getString("appMarket2");
                                    parseAppThemesResponse(obj);
                                }
                            });

                        }

                    }
                });

    }
}
