/*
 * On a click, shows the video fragment's landscape lecture title under the same orientation and
 * visibility test as the other lecture listeners. It then shows the fragment's controller when one
 * exists.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {

    final VideoLectureFragment fragment;

    public VideoLectureClickListener(VideoLectureFragment fragment) {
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

        // Without a controller, only the title check runs on a click.
        if (fragment.controller != null) {
            fragment.controller.show();
        }

    }
}
