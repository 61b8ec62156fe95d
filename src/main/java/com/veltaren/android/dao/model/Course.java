/*
 * Course data shared by the API responses and the local table, with one field per column of
 * CourseModel's table. The boxed id and price amount can be null, and a null amount is written and
 * read back as SQL NULL. isMyCourse and sortOrder are the values GetCourse copies from a stored
 * row onto a fresh server copy before saving it.
 */
package com.veltaren.android.dao.model;

public class Course {
    private Long id;
    private String title;
    private int sortOrder;
    private boolean isMyCourse;
    private String localPriceCurrencyCode;
    private Long localPriceAmountMicros;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public void setLocalPriceCurrencyCode(String localPriceCurrencyCode) {
        this.localPriceCurrencyCode = localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public void setLocalPriceAmountMicros(Long localPriceAmountMicros) {
        this.localPriceAmountMicros = localPriceAmountMicros;
    }
}
