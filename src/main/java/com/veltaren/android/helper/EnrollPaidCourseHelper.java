/*
 * Completes a paid course enrollment on the server after a payment. It stores the returned course
 * locally as one of the user's own courses and consumes the purchase. Whatever happens, it
 * announces the outcome with a single completion event on the bus. Dependencies are injected from
 * the application's object graph in the constructor, so that graph must already exist when an
 * instance is created.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {
    @Inject PaymentController paymentController;
    @Inject UdemyAPI.UdemyAPIClient apiClient;
    @Inject EventBus eventBus;
    @Inject UdemyApplication application;
    @Inject CourseModel courseModel;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(String userId, String signature, long courseId, long couponId, String coupon_code, String paymentProvider, String paymentMethod) {
        Course enrolledCourse = null;
        boolean enrolled = false;
        String errorMessage = "";
        try {
            // The course must already be in the local store: a null result makes the next getter
            // throw, and that ends as a failed completion event.
            Course c = courseModel.load(courseId);
            String country = application.getStringFromSharedPref("com.veltaren.android.sa.htmlWorkshop.country");
            // A missing stored country falls back to US, and a missing local currency falls back
            // to USD.
            if (StringUtils.isBlank(country)) {
                country = "US";
            }
            String localPriceCurrencyCode = "USD";
            Float localPriceAmount = 0F;
            if (StringUtils.isNotBlank(c.getLocalPriceCurrencyCode())) {
                localPriceCurrencyCode = c.getLocalPriceCurrencyCode();
            }
            if (c.getLocalPriceAmountMicros() != null) {
                // Converts micros to units, e.g. 19990000 becomes 19.99; with no micros value the
                // amount stays 0.
                localPriceAmount = c.getLocalPriceAmountMicros() / 1000000F;
            }
            enrolledCourse = apiClient.enrollPaidCourse(courseId, signature, couponId, coupon_code, paymentProvider, localPriceAmount, localPriceCurrencyCode, country, paymentMethod);
            // A null response still counts as enrolled, but nothing is saved and the purchase is
            // not consumed.
            if (enrolledCourse != null) {
                enrolledCourse.setIsMyCourse(true);
                courseModel.saveMyCourse(enrolledCourse);
                paymentController.consume(userId, signature);
            }
            enrolled = true;
        } catch (Throwable t) {
            L.e(t);
            errorMessage = t.getMessage();
        } finally {
            // Runs on success and failure alike, so each call posts exactly one event.
            // errorMessage stays empty on success and can be null when the throwable had no
            // message.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, enrolled, errorMessage));
        }
    }
}
