package com.jallato.overlap.happyholiphotoeffect.pv1.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.activity.PhotoEditorActivity;
import com.jallato.overlap.happyholiphotoeffect.pv1.activity.ViewAlbumActivity;
import com.quickcode.adsconfig.AdsManager;

/**
 * Landing screen with two buttons. A click plays R.anim.onclick on that button. When the animation
 * ends, a non-cancelable progress dialog stays up for 2000 ms, and then the next screen opens.
 */
public class StartFragment extends Fragment implements View.OnClickListener {

    private Button selectButton;
    private Button workButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View fragmentView = inflater.inflate(R.layout.fragment_start, container, false);

        selectButton =  fragmentView.findViewById(R.id.btnSelect);
        workButton =  fragmentView.findViewById(R.id.btnWork);

        selectButton.setOnClickListener(this);
        workButton.setOnClickListener(this);


        new com.c.a.a.a_2(getActivity()).a();


        // The native ad is placed in adViewContainer, so fragment_start must contain a view with
        // that id.
        AdsManager.getInstance(getActivity()).addNativeExpressAd(fragmentView.findViewById(R.id.adViewContainer));

        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is made on every click. It is shown only after the button animation ends,
        // so a click on any other view leaves it unused.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        switch (v.getId()) {
            case R.id.btnSelect: {
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.onclick);
                selectButton.startAnimation(animation);
                // The listener is set after startAnimation. This still works because the animation
                // only starts on a later frame, after this handler has returned.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Non-cancelable, so back cannot dismiss it during the 2000 ms wait. Only
                        // the delayed runnable dismisses it, after the next activity is started.
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Progress ...");
                        progressDialog.show();
                        // Handler() binds to the looper of the calling thread. onAnimationEnd runs
                        // on the UI thread, so the runnable does as well.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getContext(), PhotoEditorActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activityexit, R.anim.activity);
                                progressDialog.dismiss();
                            }
                        }, 2000);


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
            }

            // Same flow as btnSelect, but it opens ViewAlbumActivity.
            case R.id.btnWork:
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.onclick);
                workButton.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Progress ...");
                        progressDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getContext(), ViewAlbumActivity.class));
                                getActivity().overridePendingTransition(R.anim.activityexit,R.anim.activity);
                                progressDialog.dismiss();
                            }
                        },2000);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

        }

    }

}
