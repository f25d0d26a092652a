/*
 * Vendor is a Sugar ORM record (it extends SugarRecord) whose equality and hashing leave out the
 * creation and modification dates. Two vendors that differ only in those timestamps are therefore
 * equal and hash alike. Anything inherited from SugarRecord is also ignored by both methods.
 */
package com.pribetra.core.dm.model

import com.orm.SugarRecord

/**
 * Because equals and hashCode are written out, the data class does not generate its own, but the
 * generated copy, componentN and toString still cover all eighteen properties, dates included.
 */
data class Vendor(
    val name: String = "",
    val typeOfClient: String = "",
    val contactPerson: String = "",
    val contactPhone: String = "",
    val address: String = "",
    val city: String = "",
    val region: String = "",
    val symbolCode: String = "",
    val markersPermitted: Int = 0,
    val markersPrinted: Int = 0,
    val dateOfCreation: Long = 0L,
    val modificationDate: Long = 0L,
    val shortName: String = "",
    val inn: String = "",
    val ogrn: String = "",
    val notes: String = "",
    val typeOfVendor: Int = 0,
    val publicName: String = ""
) : SugarRecord() {

    // Creation and modification dates are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using "is" means an instance of a subclass never equals a
        // plain Vendor, and the safe call makes a null argument return false.
        if (javaClass != other?.javaClass) return false

        other as Vendor

        if (name != other.name) return false
        if (typeOfClient != other.typeOfClient) return false
        if (contactPerson != other.contactPerson) return false
        if (contactPhone != other.contactPhone) return false
        if (address != other.address) return false
        if (city != other.city) return false
        if (region != other.region) return false
        if (symbolCode != other.symbolCode) return false
        if (markersPermitted != other.markersPermitted) return false
        if (markersPrinted != other.markersPrinted) return false
        if (shortName != other.shortName) return false
        if (inn != other.inn) return false
        if (ogrn != other.ogrn) return false
        if (notes != other.notes) return false
        if (typeOfVendor != other.typeOfVendor) return false
        if (publicName != other.publicName) return false

        return true
    }

    /**
     * This must combine exactly the fields equals compares, so equal vendors get equal hashes. For
     * example, two vendors with dateOfCreation 0 and 5 and everything else the same produce the
     * same result. The Int fields are added without conversion, and overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + typeOfClient.hashCode()
        result = 31 * result + contactPerson.hashCode()
        result = 31 * result + contactPhone.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + symbolCode.hashCode()
        result = 31 * result + markersPermitted
        result = 31 * result + markersPrinted
        result = 31 * result + shortName.hashCode()
        result = 31 * result + inn.hashCode()
        result = 31 * result + ogrn.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + typeOfVendor
        result = 31 * result + publicName.hashCode()
        return result
    }
}
