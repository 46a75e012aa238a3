/*
 * Marker interface for the ad view; it declares no members.
 */
package app.ad

interface AdView
