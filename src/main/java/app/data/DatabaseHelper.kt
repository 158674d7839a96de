package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The local database: the Hero table holds a row per hero with its statistics and one matchup column per hero tag. */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "heroes.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE Hero (tag TEXT PRIMARY KEY, popularity INTEGER, winRate REAL" +
            Hero.all.joinToString("") { ", ${it.tag} REAL" } + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS Hero")
        onCreate(db)
    }
}
