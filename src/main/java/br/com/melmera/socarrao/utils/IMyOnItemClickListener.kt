/*
 * A single-method callback that receives the clicked view and its position.
 */
package br.com.melmera.socarrao.utils

import android.view.View

fun interface IMyOnItemClickListener {
    fun onItemClick(v: View, position: Int)
}
