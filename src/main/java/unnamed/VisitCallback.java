/*
 * Takes the result of a visit request and stores the tokens it returns. A visit with a non-blank
 * hash becomes the interceptor's visit token, is saved to preferences and resets the refresh
 * timer. The visitor hash and the country id are each saved only when present and non-blank. A
 * failure is handed to L.e and changes no stored state.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitCallback implements Callback {

    final SetupVisitJob job;

    public VisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Object o, Response response) {
        // The cast expects a Visit body; any other type throws ClassCastException.
        handleVisit((Visit) o, response);
    }

    /**
     * Callback method which handles response from visit API.
     */
    public void handleVisit(final Visit visit, final Response response) {
        // A null visit or a blank hash such as "  " leaves every token and preference untouched
        // and skips the timer update.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {

            //save visit token
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.htmlWorkshop.visit",
                    UdemyAPIRequestInterceptor.visitToken);

            // Update visit last refresh time
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            //save visitor token (optional)
            if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                // The visitor token is only replaced when a new one arrives, so a visit without a
                // visitor keeps the earlier value.
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.htmlWorkshop.visitor",
                        UdemyAPIRequestInterceptor.visitorToken);
            }

            //save country
            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.htmlWorkshop.country", visit.getCountry().getId());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        L.e(error);
    }
}
