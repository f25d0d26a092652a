/*
 * Stores a component row through Sugar ORM and defines equality over its five constructor values
 * only. The record id that SugarRecord carries is never compared, so two saved rows holding the
 * same values are equal.
 */
package com.pribetra.core.dm.model

import com.orm.SugarRecord

data class Component (
        val name: String = "",
        val comments: String = "",
        val expirationDate: String = "",
        val isMarkRequired: Boolean = false,
        val modificationDate: Long = 0
) : SugarRecord() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match before any field is compared.
        if (javaClass != other?.javaClass) return false

        other as Component

        if (name != other.name) return false
        if (comments != other.comments) return false
        if (expirationDate != other.expirationDate) return false
        if (isMarkRequired != other.isMarkRequired) return false
        if (modificationDate != other.modificationDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + comments.hashCode()
        result = 31 * result + expirationDate.hashCode()
        result = 31 * result + isMarkRequired.hashCode()
        // Hashes the long through its decimal text, which stays consistent with equals; a
        // modificationDate of 0 hashes as "0", giving 48.
        result = 31 * result + modificationDate.toString().hashCode()
        return result
    }
}
