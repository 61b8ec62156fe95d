/*
 * Gson-parsed user, either from stored JSON or from checkFraudUser; it carries only the id.
 */
package com.veltaren.android.dao.model;

public class User {
    private Long id;

    public Long getId() {
        return id;
    }
}
