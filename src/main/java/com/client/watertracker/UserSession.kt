/*
 * Stores and reads a login record in the "AndroidSalesPref" preferences: loginSession writes the
 * flag, email, timestamps and current date in one commit, and the getters read them back. Only the
 * secondary constructor sets _context, pref and editor; after the no-argument one they stay null
 * and every method fails on !!.
 */
package com.client.watertracker

import android.content.Context
import android.content.SharedPreferences

class UserSession()
{
    var pref: SharedPreferences? = null

    var editor: SharedPreferences.Editor? = null

    var PRIVATE_MODE = Context.MODE_PRIVATE

    val PREFER_NAME = "AndroidSalesPref"

    val IS_USER_LOGIN = "Is_Login"

    val KEY_NAME = "User_mail"
    val KEY_CREATED = "created_at"
    val KEY_UPDATE = "updated_at"
    val KEY_DAY_TODAY = ""
    var _context: Context? = null

    constructor(context: Context?): this() {
        this._context = context
        pref = _context!!.getSharedPreferences(PREFER_NAME, PRIVATE_MODE)
        editor = pref?.edit()
    }

    fun loginSession(
        islogin: Boolean?,
        name: String?,
        created_at: String?,
        updated_at: String,
        curr_date: String
    ) {
        // A null islogin leaves any previously stored flag unchanged while the other fields are
        // still overwritten.
        if (islogin!=null)
            editor!!.putBoolean(IS_USER_LOGIN, islogin)
        editor!!.putString(KEY_NAME, name)
        editor!!.putString(KEY_CREATED,created_at)
        editor!!.putString(KEY_UPDATE,updated_at)
        editor!!.putString(KEY_DAY_TODAY,curr_date)
        editor!!.commit()
    }

    fun isUserLoggedIn(): Boolean
    {
        // pref is fetched again here, and the result is false until a login flag has been stored.
        pref = _context!!.getSharedPreferences(PREFER_NAME, PRIVATE_MODE)
        return pref!!.getBoolean(IS_USER_LOGIN,false)
    }

    fun getEmail() : String
    {
        // A missing key yields "" rather than null.
        return pref!!.getString(KEY_NAME,"").toString()
    }

    fun getCreated() : String
    {
        return pref!!.getString(KEY_CREATED,"").toString()
    }



}
