/*
 * PDF lecture: inflates fragment_pdf_lecture and sets a PdfLectureClickListener, bound to this
 * fragment, on its lecture_view.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.R;

import unnamed.PdfLectureClickListener;

public class PDFLectureFragment extends LectureFragment {

    public PDFLectureFragment() {
        super(R.layout.fragment_pdf_lecture);
    }

    @Override
    protected void bindLectureView(View lectureView) {
        lectureView.setOnClickListener(new PdfLectureClickListener(this));
    }
}
