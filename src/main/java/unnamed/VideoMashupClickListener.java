/*
 * On a click, shows the mashup fragment's landscape lecture title under the same orientation and
 * visibility test as the other lecture listeners. It then shows the fragment's controller when one
 * exists.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupClickListener  implements View.OnClickListener {

    final VideoMashupLectureFragment fragment;

    public VideoMashupClickListener(VideoMashupLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = fragment.getUserSharedPreferences();
        int orientation = prefs.getInt(
                "com.veltaren.android.sa.htmlWorkshop.user.lecture_orientation",
                Configuration.ORIENTATION_PORTRAIT);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }

        // A null controller is skipped, so the click then only affects the title.
        if (fragment.controller != null) {
            fragment.controller.show();
        }

    }
}
