/*
 * On a click, shows the PDF fragment's landscape lecture title, but only when the saved lecture
 * orientation is landscape and the fragment's action-bar background is gone.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener  implements View.OnClickListener {

    final PDFLectureFragment fragment;

    public PdfLectureClickListener(PDFLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = fragment.getUserSharedPreferences();
        // With no saved orientation, portrait is assumed and the title is left alone.
        int orientation = prefs.getInt(
                "com.veltaren.android.sa.htmlWorkshop.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
    }

}
