/*
 * Video lecture: inflates fragment_video_lecture, attaches a media controller to its lecture_view
 * and keeps that controller in the public field, then sets a VideoLectureClickListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

import unnamed.VideoLectureClickListener;

public class VideoLectureFragment extends LectureFragment {
    public MediaController controller;

    public VideoLectureFragment() {
        super(R.layout.fragment_video_lecture);
    }

    @Override
    protected void bindLectureView(View lectureView) {
        // lecture_view must be a VideoView or this cast throws.
        controller = attachController((VideoView) lectureView);
        lectureView.setOnClickListener(new VideoLectureClickListener(this));
    }
}
