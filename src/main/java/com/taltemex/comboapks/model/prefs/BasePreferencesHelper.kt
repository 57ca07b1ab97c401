/*
 * Wraps one SharedPreferences file and gives subclasses protected string and int getters and
 * setters. Every setter opens a fresh editor, puts one value and hands the editor to
 * EditorApplier. EditorApplier calls apply() through reflection if that method was found, and
 * falls back to commit() otherwise or when the call throws. Reads go straight to the lazily opened
 * preferences.
 */
package com.taltemex.comboapks.model.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 处理Shared Preferences读取和保存的帮助类
 */
abstract class BasePreferencesHelper(
        protected val mContext: Context,
        prefFileName: String) {

    /**
     * The file name is prefixed, so a subclass passing "x" reads and writes
     * "com.taltemex.comboapks_release_x", opened lazily on first use.
     */
    private val mPrefs: SharedPreferences by lazy {
        mContext.getSharedPreferences(
                "com.taltemex.comboapks_release_$prefFileName", Context.MODE_PRIVATE)
    }

    @SuppressLint("CommitPrefEdits")
    private fun newEditor(): SharedPreferences.Editor {
        return mPrefs.edit()
    }

    private fun applyEditor(editor: SharedPreferences.Editor) {
        EditorApplier.apply(editor)
    }

    /**
     * 优先通过反射调用apply()，不可用或失败时使用commit()
     */
    private object EditorApplier {
        /**
         * Looked up once, when EditorApplier is first used, and kept for every later edit. Null
         * means every edit uses commit().
         */
        private val applyMethod: Method? = findApplyMethod()
        private fun findApplyMethod(): Method? {
            return try {
                SharedPreferences.Editor::class.java.getMethod("apply")
            } catch (e1: NoSuchMethodException) {
                null
            }
        }

        fun apply(editor: SharedPreferences.Editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return
                }
            } catch (e1: IllegalArgumentException) {
                e1.printStackTrace()
            } catch (e1: IllegalAccessException) {
                e1.printStackTrace()
            } catch (e1: InvocationTargetException) {
                e1.printStackTrace()
            }
            // Reached only when no apply method was found or invoking it threw one of the three
            // caught exceptions. commit() writes synchronously.
            editor.commit()
        }
    }

    protected fun putString(key: String,
                            value: String) {
        // Each put uses its own editor, so two consecutive calls are persisted as two separate
        // writes.
        val editor = newEditor().putString(key, value)
        applyEditor(editor)
    }

    protected fun getString(key: String,
                            defValue: String): String {
        return mPrefs.getString(key, defValue)!!
    }

    protected fun putInt(key: String, value: Int) {
        val editor = newEditor().putInt(key, value)
        applyEditor(editor)
    }

    /**
     * Returns defValue when the key is absent.
     */
    protected fun getInt(key: String, defValue: Int): Int {
        return mPrefs.getInt(key, defValue)
    }

}
