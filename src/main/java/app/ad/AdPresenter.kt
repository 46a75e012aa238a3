/*
 * Marker interface for the ad presenter; it declares no members.
 */
package app.ad

interface AdPresenter
