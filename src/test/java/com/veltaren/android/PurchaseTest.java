package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        return prefs().getBoolean(CAN_BUY, false);
    }

    @Test
    public void fraudCheckSetsCanBuyCourses() throws Exception {
        assertFalse(fraudCheck(666));
        assertTrue(fraudCheck(7));
        server.stop();
        assertTrue(fraudCheck(666));
    }

    private Course storedCourse(long id) {
        Course course = new Course();
        course.setId(id);
        courseModel.saveMyCourse(course);
        return course;
    }

    @Test
    public void enrollmentNeedsPurchase() {
        storedCourse(101);
        new EnrollPaidCourseHelper().enrollToCourse("7", "sig-1", 101, 0, null, "google", "card");
        assertFalse(enrollEvent.enrolled);
        assertEquals("402 Payment Required", enrollEvent.errorMessage);
        assertFalse(courseModel.load(101).isMyCourse());
    }

    @Test
    public void enrollmentWithPurchaseIsStoredAndConsumed() {
        storedCourse(102);
        PlayBilling.addPurchase("sig-2");
        new EnrollPaidCourseHelper().enrollToCourse("7", "sig-2", 102, 0, null, "google", "card");
        assertTrue(enrollEvent.enrolled);
        assertTrue(courseModel.load(102).isMyCourse());
        assertFalse(PlayBilling.holdsPurchase("sig-2"));
        assertTrue(server.requests.get(0).contains("local_price_amount=0.0&local_price_currency_code=USD&country=US&"));

        Course priced = storedCourse(101);
        priced.setLocalPriceCurrencyCode("EUR");
        priced.setLocalPriceAmountMicros(19990000L);
        courseModel.saveMyCourse(priced);
        app.addToSharedPref("com.veltaren.android.sa.htmlWorkshop.country", "DE");
        PlayBilling.addPurchase("sig-3");
        new EnrollPaidCourseHelper().enrollToCourse("7", "sig-3", 101, 0, null, "google", "card");
        assertTrue(server.requests.get(1).contains("local_price_amount=19.99&local_price_currency_code=EUR&country=DE&"));
    }
}
