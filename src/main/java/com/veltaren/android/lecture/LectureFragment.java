/*
 * Base fragment for lecture screens. Each subclass passes its layout to the constructor.
 * onCreateView inflates that layout, hides the title bar background when the stored lecture
 * orientation is landscape, then hands the lecture_view child to bindLectureView.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

/**
 * A lecture's view under its title bar. With a stored landscape lecture orientation the title bar starts hidden.
 */
public abstract class LectureFragment extends Fragment {
    public View mLectureActionBarBg;
    private final int layout;

    LectureFragment(int layout) {
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain lecture_action_bar_bg and lecture_view; if either is missing,
        // findViewById returns null for it.
        View view = inflater.inflate(layout, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        // With nothing stored the default is portrait, so the bar stays visible.
        if (getUserSharedPreferences().getInt("com.veltaren.android.sa.htmlWorkshop.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        bindLectureView(view.findViewById(R.id.lecture_view));
        return view;
    }

    protected abstract void bindLectureView(View lectureView);

    /**
     * Anchors the controller to the video view and links the two both ways, so the controller's
     * buttons drive that view.
     */
    MediaController attachController(VideoView videoView) {
        MediaController controller = new MediaController(getActivity());
        controller.setMediaPlayer(videoView);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        return controller;
    }

    public SharedPreferences getUserSharedPreferences() {
        // Reads the same "UserInfo" file as the application; the fragment must be attached, since
        // getActivity is null otherwise.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        // Valid only after onCreateView has set the field.
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
