/*
 * SQLiteOpenHelper over the "course" table in courses.db, version 1. load rebuilds a Course by
 * column position, the save methods upsert by id, and clearMyCourses unmarks every row.
 * runInTransaction wraps a block so that the calls it makes on this same helper commit or roll
 * back together.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.List;

/**
 * The courses in the app's SQLite database.
 */
public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // load reads columns by index, so this column order is part of its contract; adding or
        // moving a column here shifts those indexes.
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, sort_order INTEGER, is_my_course INTEGER,"
                + " local_price_currency_code TEXT, local_price_amount_micros INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        // try-with-resources closes the cursor on every return path, including the early null
        // return.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM course WHERE id = ?", new String[]{String.valueOf(id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Course course = new Course();
            course.setId(cursor.getLong(0));
            course.setTitle(cursor.getString(1));
            course.setSortOrder(cursor.getInt(2));
            // Booleans are stored as integers, and only 1 reads back as true.
            course.setIsMyCourse(cursor.getInt(3) == 1);
            course.setLocalPriceCurrencyCode(cursor.getString(4));
            // A NULL amount stays null instead of becoming 0.
            course.setLocalPriceAmountMicros(cursor.isNull(5) ? null : cursor.getLong(5));
            return course;
        }
    }

    public void saveMyCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("title", course.getTitle());
        values.put("sort_order", course.getSortOrder());
        // ContentValues keeps the boolean, which SQLite stores as 1 or 0 for load to read back.
        values.put("is_my_course", course.isMyCourse());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        // CONFLICT_REPLACE replaces any row with the same id, so saving a course twice leaves one
        // row holding the latest values.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMyCourses(List<Course> courses) {
        for (Course course : courses) {
            // Every course in the list is marked mine before it is saved, whatever value it
            // arrived with.
            course.setIsMyCourse(true);
            saveMyCourse(course);
        }
    }

    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        values.put("is_my_course", false);
        // A null where clause updates every row; rows are kept, and only their mark is cleared.
        getWritableDatabase().update("course", values, null, null);
    }

    public void runInTransaction(Runnable block) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // If the block throws, setTransactionSuccessful is skipped and endTransaction rolls
            // everything back. The block runs on this thread, so its own getWritableDatabase calls
            // on this helper join the transaction.
            block.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
