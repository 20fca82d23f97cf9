/*
 * Wraps one nullable category id, null until a caller sets it.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

class CategoryPlate{
    var categoryId: Int? = null
}
