/*
 * Mashup lecture: reuses the video layout and controller setup, with a VideoMashupClickListener on
 * the view.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends LectureFragment {
    public MediaController controller;

    public VideoMashupLectureFragment() {
        super(R.layout.fragment_video_lecture);
    }

    @Override
    protected void bindLectureView(View lectureView) {
        // The cast requires the shared layout's lecture_view to be a VideoView.
        controller = attachController((VideoView) lectureView);
        lectureView.setOnClickListener(new VideoMashupClickListener(this));
    }
}
