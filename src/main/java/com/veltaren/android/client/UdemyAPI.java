/*
 * Retrofit interface for the version-one API, created from the shared RestAdapter. getVisitHash
 * takes a Callback, so Retrofit runs it asynchronously and delivers the Visit to that callback.
 * The other methods return their result directly and block the calling thread, so they belong on
 * background threads such as the job queue's.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UdemyAPI {

    interface UdemyAPIClient {
        /**
         * Each utm value is sent as a query parameter, and Retrofit leaves out a parameter whose
         * value is null.
         */
        @GET("/visits/me")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                          @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                          @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                          @Query("utm_name") String utmName, Callback<Visit> callback);

        @GET("/users/{userId}/fraud")
        User checkFraudUser(@Path("userId") Long userId);

        @GET("/courses/{courseId}")
        Course getCourse(@Path("courseId") Long courseId);

        /**
         * Form-encoded POST to the enroll-paid path. couponId is a primitive long, so some coupon
         * id is always sent, while the boxed localPriceAmount can be null.
         */
        @FormUrlEncoded
        @POST("/courses/{courseId}/enroll-paid")
        Course enrollPaidCourse(@Path("courseId") long courseId, @Field("signature") String signature,
                                @Field("coupon_id") long couponId, @Field("coupon_code") String couponCode,
                                @Field("payment_provider") String paymentProvider,
                                @Field("local_price_amount") Float localPriceAmount,
                                @Field("local_price_currency_code") String localPriceCurrencyCode,
                                @Field("country") String country, @Field("payment_method") String paymentMethod);
    }
}
