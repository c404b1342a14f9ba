/*
 * SQLite store with two tables: a per-date summary of required and taken water, and a log of
 * individual drinks with quantity and time per input date. The setters insert or update rows, and
 * the getters return raw cursors that the caller must close. Dates are matched as exact text, so
 * writers and readers must format them identically.
 */
package com.client.watertracker.Helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION) {
    val TABLE_NAME = "WATER_TRACKER"
    val DAILY_WATER_DATA = "DAILY_WATER_DATA"
    val ID = "ID"
    val Date = "Date"
    val InputDate = "InputDate"
    val RequiredWater = "RequiredWater"
    val WaterTaken = "WaterTaken"
    val WaterQuantity = "WaterQuantity"
    val WaterTime = "WaterTime"

    override fun onCreate(db: SQLiteDatabase?) {
        val createTable = "create table " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Date + " TEXT, " +
                RequiredWater + " INTEGER, " +
                WaterTaken + " INTEGER)"

        // The non-null assertion throws if the framework ever passes a null database.
        db!!.execSQL(createTable)

        val createWaterTable = "create table " + DAILY_WATER_DATA + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                InputDate + " TEXT, " +
                WaterQuantity + " INTEGER, " +
                WaterTime + " TEXT)"

        db.execSQL(createWaterTable)
    }

    /**
     * Drops both tables and recreates them, so any version bump erases every stored row.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db!!.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        db.execSQL("DROP TABLE IF EXISTS $DAILY_WATER_DATA")
        onCreate(db)
    }

    /**
     * Inserts unconditionally, even when a row for this date already exists; checkDateUpdated
     * reports whether one does.
     */
    fun setWaterInfo(date: String, requiredWater: Int, waterTaken: Int) {
        val db = this.readableDatabase
        val values = ContentValues()

        values.put(Date, date)
        values.put(RequiredWater, requiredWater)
        values.put(WaterTaken, waterTaken)

        db.insert(TABLE_NAME, null, values)
    }

    fun dailyWaterData(date: String, waterQuantity: Int, waterTime: String) {
        val db = this.writableDatabase
        val values = ContentValues()

        values.put(InputDate, date)
        values.put(WaterQuantity, waterQuantity)
        values.put(WaterTime, waterTime)

        db.insert(DAILY_WATER_DATA, null, values)
    }

    fun undoWater() {
        val db = this.writableDatabase
        // Removes only the row with the highest ID across all dates, which is the most recent
        // insert. On an empty table MAX yields NULL, so nothing is deleted.
        val query = "DELETE FROM $DAILY_WATER_DATA WHERE $ID = (SELECT MAX($ID) FROM $DAILY_WATER_DATA)"
        db.execSQL(query)
    }

    fun getDailyWaterData(date: String): Cursor {
        val db = this.readableDatabase
        val query = "SELECT * FROM $DAILY_WATER_DATA where $InputDate = ?"

        // The caller owns the returned cursor and must close it.
        return db.rawQuery(query, arrayOf(date))
    }

    fun getWaterInfo(limit: Int): Cursor {
        val db = this.readableDatabase
        // The limit is interpolated into the SQL, so the result is the newest rows by ID; for
        // example, limit 7 returns the last seven summaries, newest first.
        val query = "SELECT * FROM $TABLE_NAME ORDER BY $ID DESC LIMIT $limit"
        return db.rawQuery(query, null)
    }

    fun setWaterTaken(requiredWater: Int, waterTaken: Int, date: String) {
        val db = this.readableDatabase
        val values = ContentValues()
        values.put(WaterTaken, waterTaken)
        values.put(RequiredWater, requiredWater)
        // Changes every row whose Date matches. When none match, nothing is written and no row is
        // inserted.
        db.update(TABLE_NAME, values, "$Date = ?", arrayOf(date))
    }

    fun checkDateUpdated(date: String): Boolean {
        val db = this.readableDatabase
        val query = "Select * from $TABLE_NAME where $Date = ?"
        val cursor = db.rawQuery(query, arrayOf(date))
        // The result is true when at least one row exists for the date, and use closes the cursor
        // either way.
        return cursor.use { it.moveToFirst() }
    }

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "WATER_TRACKER_DB"
    }
}
