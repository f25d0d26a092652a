/*
 * Pairs a vendor name with a read-only set of Long ids.
 */
package com.pribetra.dictionary.dm.model

data class VendorView(
    val name: String,
    val ids: Set<Long>) {
}
