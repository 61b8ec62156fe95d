/*
 * Static bearer token; while it is null, the request interceptor sends no Authorization header.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {
    public static String bearerToken;
}
