package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetFraudUserJob;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import billing.PlayBilling;

public class PurchaseTest extends AppTestBase {
    private static final String CAN_BUY = "com.veltaren.android.sa.htmlWorkshop.can_buy_courses";
    private CourseEnrollCompleteEvent enrollEvent;
    private CourseModel courseModel;

    @Before
    public void register() {
        EventBus.getDefault().register(this);
        courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CourseEnrollCompleteEvent event) {
        enrollEvent = event;
    }

    private boolean fraudCheck(long userId) throws InterruptedException {
        runJob(new GetFraudUserJob(userId));
        // The default of true means a missing key reads as allowed.
        return prefs().getBoolean(CAN_BUY, true);
    }

    @Test
    public void fraudCheckSetsCanBuyCourses() throws Exception {
        // 666 is listed among the data file's fraud user ids and 7 is not.
        assertFalse(fraudCheck(666));
        assertTrue(fraudCheck(7));
        server.stop();
        // With the server down the request fails, and the flag is expected to stay true even for a
        // listed id.
        assertTrue(fraudCheck(666));
    }

    private void enroll(String courseJson, String signature) {
        // The course is saved first; its local price fields are what the enrollment request
        // reports.
        courseModel.saveMyCourse(new Gson().fromJson(courseJson, Course.class));
        new EnrollPaidCourseHelper().enrollToCourse("7", signature, 102, 0, null, "google", "card");
    }

    @Test
    public void enrollmentNeedsPurchaseThenStoresAndConsumesIt() {
        enroll("{\"id\":102}", "sig-1");
        assertFalse(enrollEvent.enrolled);
        // No purchase is held, so the server answers 402. The event carries that status line, and
        // the course must not be stored as one of my courses.
        assertEquals("402 Payment Required", enrollEvent.errorMessage);
        assertFalse(courseModel.load(102).isMyCourse());

        PlayBilling.addPurchase("sig-1");
        enroll("{\"id\":102}", "sig-1");
        assertTrue(enrollEvent.enrolled);
        assertTrue(courseModel.load(102).isMyCourse());
        // After a successful enrollment the purchase is expected to be consumed.
        assertFalse(PlayBilling.holdsPurchase("sig-1"));
        // Request 1 is the second enrollment. With no local price and no stored country, it is
        // expected to send 0.0, USD and US.
        assertTrue(server.requests.get(1).contains("local_price_amount=0.0&local_price_currency_code=USD&country=US&"));

        app.addToSharedPref("com.veltaren.android.sa.htmlWorkshop.country", "DE");
        PlayBilling.addPurchase("sig-2");
        // 19990000 micros divided by 1,000,000 gives the 19.99 expected below. The country comes
        // from the preference set just above.
        enroll("{\"id\":102,\"localPriceCurrencyCode\":\"EUR\",\"localPriceAmountMicros\":19990000}", "sig-2");
        assertTrue(server.requests.get(2).contains("local_price_amount=19.99&local_price_currency_code=EUR&country=DE&"));
    }
}
