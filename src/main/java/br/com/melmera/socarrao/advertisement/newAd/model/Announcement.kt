/*
 * Declares an empty class with no members or behaviour.
 */
package br.com.melmera.socarrao.advertisement.newAd.model

class Announcement{
}
