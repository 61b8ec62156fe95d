/*
 * Article lecture: inflates fragment_article_lecture and gives its lecture_view an
 * ArticleTouchListener bound to this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.R;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    public ArticleLectureFragment() {
        super(R.layout.fragment_article_lecture);
    }

    @Override
    protected void bindLectureView(View lectureView) {
        lectureView.setOnTouchListener(new ArticleTouchListener(this));
    }
}
